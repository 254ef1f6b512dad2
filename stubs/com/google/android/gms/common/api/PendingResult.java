package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/**
 * Plain stand-in for Google Play services' PendingResult (Play services is not rebuilt here): a
 * result that is already known and is handed to the callback on the main thread.
 */
public class PendingResult<R extends Result> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
    }
}
