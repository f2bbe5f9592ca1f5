package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/** Stand-in for Google sign-in's GoogleSignInApi (not served by any registry): GoogleSignInActivity answers the local account. */
public class GoogleSignInApi {

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(client.getContext(), GoogleSignInActivity.class);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        return new GoogleSignInResult(data == null || !data.hasExtra("id") ? null : new GoogleSignInAccount(data));
    }

    /** Nothing of the account is kept, so signing out only answers success. */
    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<Status>(new Status());
    }
}
