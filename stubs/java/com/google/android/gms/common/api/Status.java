package com.google.android.gms.common.api;

/** Stand-in for Play services' Status (not served by any registry): always a success. */
public class Status {
}
