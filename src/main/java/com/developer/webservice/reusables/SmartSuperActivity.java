/*
 * Base activity that records the most recently created activity in a static field, so static
 * helpers can reach it. CommunicationHandler uses that reference as its context, and it also hosts
 * the one progress dialog shown through showProgressDialog and hideProgressDialog. Both helpers
 * depend on currentRef being set, so at least one subclass must have run onCreate first.
 */
package com.developer.webservice.reusables;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.com.shopkingapp.R;

public class SmartSuperActivity extends AppCompatActivity {



    // Static Variables
    public static ProgressDialog mDialog;
    /**
     * Overwritten by each onCreate and never cleared, so it keeps pointing at the last activity
     * created, even after that activity is destroyed.
     */
    public static SmartSuperActivity currentRef;
    public boolean isFromFragment = false;

    // Common Components
    public TextView toolTitle, txtMessageCount;
    public Toolbar toolbar;

    public Runnable runnable;

    public TextView iconLogout, iconMenu;

    public LinearLayout linHome, linProfile, linNeighbour, linMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentRef = this;

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Any earlier dialog is dismissed first, so at most one dialog is tracked at a time.
     */
    public static void showProgressDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        try {
            mDialog = new ProgressDialog(currentRef, R.style.MyAlertDialogStyle);
            mDialog.show();
            mDialog.setCancelable(false);
            if (mDialog.getWindow() != null)
                mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The layout is set after show, because the dialog builds its own content when it is
            // first shown and would otherwise replace this layout.
            mDialog.setContentView(R.layout.progress_layout);
        } catch (Exception e) {
            // Failures, such as a null currentRef, are only printed, and mDialog may then hold a
            // dialog that never appeared.
            e.printStackTrace();
        }
    }

    public static void hideProgressDialog() {
            // The dismissal is posted to the UI thread, so this can be called from network
            // callback threads, but currentRef must be non-null.
            currentRef.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (mDialog != null && mDialog.isShowing())
                        mDialog.dismiss();
                }
            });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("onTerminate", "onDestroy");
    }

}
