package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

/** Stand-in for the Facebook SDK's LoginManager (not served by any registry): signs in one local account ("facebook" + ANDROID_ID). */
public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /** Every permission is granted; the registered callback gets onSuccess on the main looper. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        String id = "facebook" + Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        final AccessToken accessToken = new AccessToken(id + "-token", id);
        AccessToken.setCurrentAccessToken(accessToken);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(new LoginResult(accessToken));
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
