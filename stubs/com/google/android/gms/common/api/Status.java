// Stand-in for Google Play services base (com.google.android.gms.common, not served here).
package com.google.android.gms.common.api;

/** The outcome of a call through a GoogleApiClient. */
public final class Status {
    public static final Status RESULT_SUCCESS = new Status(0);

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return statusCode <= 0;
    }
}
