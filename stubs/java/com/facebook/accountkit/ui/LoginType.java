package com.facebook.accountkit.ui;

/** Stand-in for Account Kit's LoginType (not served by any registry). */
public enum LoginType {
    PHONE
}
