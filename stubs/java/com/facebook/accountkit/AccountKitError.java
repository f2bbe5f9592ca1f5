package com.facebook.accountkit;

/** Stand-in for Account Kit's AccountKitError (not served by any registry): only "no account signed in". */
public class AccountKitError {

    public enum Type {
        LOGIN_INVALIDATED;

        public String getMessage() {
            return name();
        }
    }

    public Type getErrorType() {
        return Type.LOGIN_INVALIDATED;
    }
}
