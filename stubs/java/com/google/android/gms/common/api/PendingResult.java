// Stand-in for Google Play services' com.google.android.gms.common.api.PendingResult: holds a result that is already known.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

public class PendingResult<R extends Result> {

    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    /**
     * Blocking form, for worker threads (the result is already there).
     */
    public R await(long time, TimeUnit unit) {
        return mResult;
    }

    /**
     * As in Play services, the callback runs later on the calling thread's looper (the main
     * looper when the caller has none), not inside this call.
     */
    public void setResultCallback(final ResultCallback<? super R> callback) {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(mResult);
            }
        });
    }
}
