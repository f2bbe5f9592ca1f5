package com.google.android.gms.common.api;

/** Stand-in for Play services' Scope (not served by any registry). */
public class Scope {

    public Scope(String scopeUri) {
    }
}
