// Stand-in for Google Play services base (com.google.android.gms.common, not served here).
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

/** The result of a call through a GoogleApiClient; the stand-in's calls finish at once. */
public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await(long time, TimeUnit unit) {
        return result;
    }
}
