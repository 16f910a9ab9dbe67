/*
 * Contact form screen. It checks that the full name, order number and message are filled, in that
 * order, then posts them with the stored user id through the shared communication handler. A
 * progress dialog is shown before the request and hidden in both the success and failure
 * callbacks, so every request is paired with a hide. On success the three fields are cleared and a
 * confirmation toast appears. The toolbar arrow acts as back, the gift icon opens the notification
 * screen, and a banner ad is requested on creation.
 */
package app.com.shopkingapp;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.developer.webservice.communicationHandler.CommunicationHandler;
import com.developer.webservice.reusables.Key;
import com.developer.webservice.reusables.PrefManager;

import java.util.HashMap;

import org.json.JSONObject;

public class ContactUsActivity extends com.developer.webservice.reusables.SmartSuperActivity implements
        CommunicationHandler.CommunicationHandlerCallBack {

    private TextView txtSend;
    private EditText edtFullName,edtOrder,edtMessage;
    private ImageView imgGift;
    private com.google.android.gms.ads.AdView mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // mutate gives this toolbar its own copy of the icon's state, so the black tint does not
        // spread to other users of the same drawable.
        if (toolbar.getNavigationIcon() != null) {
            toolbar.getNavigationIcon().mutate().setColorFilter(ContextCompat.getColor(this, R.color.color_black), PorterDuff.Mode.SRC_IN);
        }
        mAdView = findViewById(R.id.adView);
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Runs after setContentView because the view lookups inside need the inflated layout.
        initComponents();
    }

    private void initComponents(){
        txtSend = findViewById(R.id.txtSend);
        edtFullName = findViewById(R.id.edtFullName);
        edtOrder = findViewById(R.id.edtOrder);
        edtMessage = findViewById(R.id.edtMessage);
        txtSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks stop at the first empty field, so only one toast shows per tap. Text made
                // only of spaces counts as filled.
                if(edtFullName.getText().toString().length() == 0) {
                    Toast.makeText(ContactUsActivity.this, "Please enter full name", Toast.LENGTH_SHORT).show();
                }else if(edtOrder.getText().toString().length() == 0){
                    Toast.makeText(ContactUsActivity.this, "Please enter order number", Toast.LENGTH_SHORT).show();
                }else if(edtMessage.getText().toString().length() == 0){
                    Toast.makeText(ContactUsActivity.this, "Please enter Message", Toast.LENGTH_SHORT).show();
                }else{
                    callForContactUs();
                }
            }
        });
        imgGift = findViewById(R.id.imgGift);
        imgGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ContactUsActivity.this,NotificationActivity.class);
                startActivity(intent);
            }
        });
    }

    private void callForContactUs(){
        showProgressDialog();
        HashMap<String, String> mapParams = new HashMap<>();
        // The user id comes from stored preferences, not from the form.
        mapParams.put("uid", PrefManager.getInstance(this).getPreferenceValue(Key.USER_ID.toString()));
        mapParams.put("name", edtFullName.getText().toString());
        mapParams.put("oid", edtOrder.getText().toString());
        mapParams.put("message", edtMessage.getText().toString());
        // Passing this activity as the callback target routes the reply to successCBWithMethod or
        // failureCBWithMethod below.
        CommunicationHandler.getInstance(this).callForContactUs(this, mapParams);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    /**
     * Neither method nor status is checked, so any success reply clears the form and shows the
     * toast.
     */
    @Override
    public void successCBWithMethod(String method, JSONObject response, boolean status) {
        hideProgressDialog();
        Log.e("AAA",response.toString());
        edtFullName.setText("");
        edtMessage.setText("");
        edtOrder.setText("");
        Toast.makeText(this, "Email sent to Admin", Toast.LENGTH_SHORT).show();
    }

    /**
     * On failure the typed text is kept so the user can resend, and no message is shown.
     */
    @Override
    public void failureCBWithMethod(String method, String errorMsg) {
        hideProgressDialog();
    }
}
