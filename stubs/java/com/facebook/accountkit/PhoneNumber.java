package com.facebook.accountkit;

/** Stand-in for Account Kit's PhoneNumber (not served by any registry). */
public class PhoneNumber {
    private final String rawPhoneNumber;

    public PhoneNumber(String rawPhoneNumber) {
        this.rawPhoneNumber = rawPhoneNumber;
    }

    public String getRawPhoneNumber() {
        return rawPhoneNumber;
    }
}
