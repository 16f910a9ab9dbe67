/*
 * Decides the entry route for the app. For a returning user, onCreate forwards at once. Otherwise
 * it wires the sign-in button to Google's sign-in intent, and onActivityResult turns the returned
 * account into a login post through CommunicationHandler. The two callback methods then either
 * persist the user and open MainActivity or show a toast. The progress dialog that
 * onActivityResult shows before posting is hidden in both callbacks, so a new callback path needs
 * the same hideProgressDialog call.
 */
package app.com.shopkingapp;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.developer.webservice.communicationHandler.CommunicationHandler;
import com.developer.webservice.reusables.Key;
import com.developer.webservice.reusables.PrefManager;
import com.developer.webservice.reusables.SmartSuperActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Launcher. A stored user id goes straight to MainActivity. Otherwise Google sign-in runs, its
 * account is sent to "login", and the returned user id and name are stored before MainActivity
 * opens. A failed or cancelled sign-in stays here.
 */
public class LoginActivity extends SmartSuperActivity implements CommunicationHandler.CommunicationHandlerCallBack {
    /**
     * Ties the started sign-in intent to its result; onActivityResult ignores every other request
     * code.
     */
    private static final int RC_SIGN_IN = 9001;
    private GoogleSignInClient mGoogleSignInClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any non-empty stored user id counts as signed in. The return skips setContentView and
        // the sign-in client, so neither exists for a returning user.
        if (PrefManager.getInstance(this).getPreferenceValue(Key.USER_ID.toString()).length() > 0) {
            openMain();
            return;
        }

        setContentView(R.layout.activity_login);
        // Email is requested on top of the default sign-in because onActivityResult sends
        // account.getEmail() to the server.
        mGoogleSignInClient = GoogleSignIn.getClient(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build());
        findViewById(R.id.txtSignIn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of other activities started for a result pass through untouched after the super
        // call.
        if (requestCode != RC_SIGN_IN) {
            return;
        }
        try {
            // getResult throws ApiException when sign-in failed or was cancelled. The catch then
            // only logs the status code, so no dialog opens, no request goes out and the login
            // screen stays.
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            showProgressDialog();
            HashMap<String, String> map = new HashMap<>();
            map.put("name", account.getDisplayName());
            map.put("email", account.getEmail());
            CommunicationHandler.getInstance(this).callForLogin(this, map);
        } catch (ApiException e) {
            Log.e("Login", "Google sign-in failed: " + e.getStatusCode());
        }
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes login from the back stack, so back from MainActivity does not land
        // here again.
        finish();
    }

    @Override
    public void successCBWithMethod(String method, JSONObject response, boolean status) {
        hideProgressDialog();
        JSONObject data = response.optJSONObject("data");
        // Success needs a data object with a non-empty uid. For example
        // {"data":{"uid":"17","name":"Ann"}} stores both values and opens main, while {"data":{}}
        // or a missing data object shows the toast.
        if (data != null && data.optString("uid").length() > 0) {
            PrefManager.getInstance(this).setPreferenceValue(Key.USER_ID.toString(), data.optString("uid"));
            // optString yields "" when name is absent, so the stored name may be empty.
            PrefManager.getInstance(this).setPreferenceValue(Key.USER_NAME.toString(), data.optString("name"));
            openMain();
        } else {
            Toast.makeText(this, "Login failed", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void failureCBWithMethod(String method, String response) {
        hideProgressDialog();
        Toast.makeText(this, "Login failed", Toast.LENGTH_SHORT).show();
    }
}
