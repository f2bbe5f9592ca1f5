package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

/** Stand-in for Google's sign-in screen (not served by any registry): finishes RESULT_OK with the local account ("google" + ANDROID_ID). */
public class GoogleSignInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String id = "google" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        setResult(RESULT_OK, new Intent().putExtra("id", id).putExtra("idToken", id + "-token")
                .putExtra("email", id + "@mail.example").putExtra("displayName", "Google User")
                .putExtra("photoUrl", "http://photo.example/" + id));
        finish();
    }
}
