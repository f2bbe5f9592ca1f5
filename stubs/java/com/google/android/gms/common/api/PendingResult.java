package com.google.android.gms.common.api;

/** Stand-in for Play services' PendingResult (not served by any registry): the result is ready at once. */
public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
