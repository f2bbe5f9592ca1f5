package com.facebook.accountkit;

/** Stand-in for Account Kit's Account (not served by any registry). */
public class Account {
    private final PhoneNumber phoneNumber;

    public Account(PhoneNumber phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }
}
