package com.facebook.accountkit;

/** Stand-in for Account Kit's AccountKitCallback (not served by any registry). */
public interface AccountKitCallback<RESULT> {

    void onSuccess(RESULT result);

    void onError(AccountKitError error);
}
