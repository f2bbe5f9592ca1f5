package com.facebook.accountkit;

/** Stand-in for Account Kit's AccessToken (not served by any registry). */
public class AccessToken {
    private final String accountId, token;

    public AccessToken(String accountId, String token) {
        this.accountId = accountId;
        this.token = token;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getToken() {
        return token;
    }
}
