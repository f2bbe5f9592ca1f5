/*
 * Every getter reads an extra of the sign-in result Intent instead of stored account fields.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

/** Stand-in for Google sign-in's GoogleSignInAccount (not served by any registry): read from GoogleSignInActivity's result. */
public class GoogleSignInAccount {
    private final Intent data;

    GoogleSignInAccount(Intent data) {
        this.data = data;
    }

    public String getId() {
        return data.getStringExtra("id");
    }

    public String getIdToken() {
        return data.getStringExtra("idToken");
    }

    public String getEmail() {
        return data.getStringExtra("email");
    }

    public String getDisplayName() {
        return data.getStringExtra("displayName");
    }

    public Uri getPhotoUrl() {
        return Uri.parse(data.getStringExtra("photoUrl"));
    }
}
