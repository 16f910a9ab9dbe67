// Stand-in for the Google sign-in service's client (com.google.android.gms.auth.api.signin), not
// the real SDK: sign-out and revoke complete at once.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public Task<Void> signOut() {
        return Task.forResult(null);
    }

    public Task<Void> revokeAccess() {
        return Task.forResult(null);
    }
}
