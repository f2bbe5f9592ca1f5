package com.facebook.accountkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitLoginResult;

/** Stand-in for Account Kit's AccountKitActivity (not served by any registry): signs the local phone account in and finishes RESULT_OK. */
public class AccountKitActivity extends Activity {
    public static final String ACCOUNT_KIT_ACTIVITY_CONFIGURATION = "AccountKitConfiguration";

    public enum ResponseType {
        TOKEN
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra(AccountKitLoginResult.RESULT_KEY,
                new AccountKitLoginResult(AccountKit.logIn(this))));
        finish();
    }
}
