package com.facebook.accountkit;

import android.content.Context;
import android.provider.Settings;

/** Stand-in for Facebook Account Kit (not served by any registry): one local phone account, no network. */
public final class AccountKit {
    private static Account account;

    public static void initialize(Context context) {
    }

    /** Stand-in only, for AccountKitActivity: signs the local phone account in ("phone" + ANDROID_ID). */
    public static AccessToken logIn(Context context) {
        String id = "phone" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        account = new Account(new PhoneNumber(String.format("+91%010d", id.hashCode() & 0x7fffffff)));
        return new AccessToken(id, id + "-token");
    }

    public static void logOut() {
        account = null;
    }

    public static void getCurrentAccount(AccountKitCallback<Account> callback) {
        if (account != null) {
            callback.onSuccess(account);
        } else {
            callback.onError(new AccountKitError());
        }
    }
}
