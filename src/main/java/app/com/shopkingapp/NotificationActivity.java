/*
 * Shows a "+1" reward dialog, loads an interstitial ad and credits the user one point once they
 * leave the app through that ad. The dialog's OK button shows the ad only if it has loaded by
 * then. onAdLeftApplication sends add_user_point, and its success saves the new total, raises
 * isPointAdded, shows the confirmation dialog if the screen is in front, and then reports an
 * impression and a click. The confirmation's OK closes the activity. The dialog field always holds
 * the dialog created last.
 */
package app.com.shopkingapp;

import android.app.AlertDialog;
import android.arch.lifecycle.Lifecycle;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.developer.webservice.communicationHandler.CommunicationHandler;
import com.developer.webservice.reusables.Key;
import com.developer.webservice.reusables.PrefManager;
import com.developer.webservice.reusables.SmartSuperActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.HashMap;

import org.json.JSONObject;

public class NotificationActivity extends SmartSuperActivity implements CommunicationHandler.CommunicationHandlerCallBack {


    private InterstitialAd mInterstitialAd;
    private AlertDialog dialog;
    /**
     * Becomes true once the server confirms the point. onResume then shows the confirmation
     * dialog, or the answer itself shows it if the user is back already.
     */
    private boolean isPointAdded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_track_notification);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        if (toolbar.getNavigationIcon() != null) {
            toolbar.getNavigationIcon().mutate().setColorFilter(ContextCompat.getColor(this, R.color.color_black), PorterDuff.Mode.SRC_IN);
        }

        // The offer dialog appears at once, while the ad is still loading, so the user can press
        // OK before the ad is ready.
        showPointAlertDialog();

        // This progress dialog is hidden in onAdLoaded, or in onAdFailedToLoad.
        showProgressDialog();

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        mInterstitialAd = new InterstitialAd(this);

        // set the ad unit ID
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        AdRequest adRequest = new AdRequest.Builder().build();

        // Load ads into Interstitial Ads
        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Toast.makeText(NotificationActivity.this, "loaded", Toast.LENGTH_SHORT).show();
                hideProgressDialog();

            }

            @Override
            public void onAdFailedToLoad(int i) {
                Toast.makeText(NotificationActivity.this, "fail", Toast.LENGTH_SHORT).show();
                hideProgressDialog();
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

                // This is the only place a point is requested: closing the ad without following it
                // only logs.
                callForAddPoint();

            }

            @Override
            public void onAdClosed() {

                Log.e("AAA", "Ad Close");

            }
        });


    }

    /*
     * This method is to show alert dialog
     * */
    public void showPointAlertDialog() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        final View view = getLayoutInflater().inflate(R.layout.custom_alert_dialog_get_point, null);
        builder.setView(view);

        TextView txtOK = view.findViewById(R.id.txtOK);
        TextView circularTextView = view.findViewById(R.id.circularTextView);
        // The "+1" shown matches the point value that callForAddPoint sends.
        circularTextView.setText("+1");

        dialog = builder.create();

        txtOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Checked at click time: if loading has not finished or has failed, the press only
                // closes the dialog and no point can be earned here.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }

            }
        });


        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
    }

    private void callForAddPoint() {

        HashMap<String, String> map = new HashMap();
        map.put("uid", PrefManager.getInstance(this).getPreferenceValue(Key.USER_ID.toString()));
        // The amount is always one point, sent as the string "1".
        map.put("point", "1");
        CommunicationHandler.getInstance(this).callForAddPoint(this, map);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        // The toolbar up arrow acts like the back button.
        return super.onSupportNavigateUp();
    }


    private void callForUpdateImpression() {

        HashMap<String, String> map = new HashMap();
        map.put("uid", PrefManager.getInstance(this).getPreferenceValue(Key.USER_ID.toString()));
        CommunicationHandler.getInstance(this).callForUpdateImpression(this, map);
    }

    private void callForUpdateClick() {
        HashMap<String, String> map = new HashMap();
        map.put("uid", PrefManager.getInstance(this).getPreferenceValue(Key.USER_ID.toString()));
        CommunicationHandler.getInstance(this).callForUpdateClick(this, map);
    }

    @Override
    public void successCBWithMethod(String method, JSONObject reponseObject, boolean status) {

        if (method.equalsIgnoreCase("add_user_point")) {

            // Stores the server's new total under TOTAL_POINT, which MainActivity shows when the
            // side menu opens; when data is missing, the null it returns makes this line throw.
            PrefManager.getInstance(this).setPreferenceValue(Key.TOTAL_POINT.toString(), reponseObject.optJSONObject("data").optString("point"));

            isPointAdded = true;
            // When the answer comes while the user is still on the ad's destination, the activity
            // is not resumed, so the dialog waits for onResume.
            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                showGetPointAlertDialog();
            }

            // Impression and click are reported only after a point is credited; their answers also
            // arrive here, but match no branch and are ignored.
            callForUpdateImpression();
            callForUpdateClick();

        }

    }

    @Override
    public void failureCBWithMethod(String method, String message) {


    }

    /**
     * Coming back from the ad's destination lands here. The confirmation appears here if the point
     * has already been credited, else when the server's answer comes.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (isPointAdded) {
            // The flag is read here and never cleared in this class.
            showGetPointAlertDialog();
        }

    }

    /*
    * This method is to show alert dialog
    * */
    public void showGetPointAlertDialog() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        final View view = getLayoutInflater().inflate(R.layout.custom_alert_dialog_point, null);
        builder.setView(view);

        TextView txtOK = view.findViewById(R.id.txtOK);
        TextView circularTextView = view.findViewById(R.id.circularTextView);
        circularTextView.setText("+1");

        // Replaces the offer dialog in the shared field, so that the OK handler below dismisses
        // this confirmation dialog.
        dialog = builder.create();

        txtOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Closing the activity after the confirmation returns the user to the previous
                // screen.
                NotificationActivity.this.finish();

            }
        });


        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
    }
}
