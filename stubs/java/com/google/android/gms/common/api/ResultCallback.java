package com.google.android.gms.common.api;

/** Stand-in for Play services' ResultCallback (not served by any registry). */
public interface ResultCallback<R> {

    void onResult(R result);
}
