// Stand-in for Google Play services base (com.google.android.gms.common, not served here).
package com.google.android.gms.common;

/** The outcome of a connection attempt. */
public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SIGN_IN_REQUIRED = 4;

    private final int statusCode;

    public ConnectionResult(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getErrorCode() {
        return statusCode;
    }

    /** Signing in can resolve it. */
    public boolean hasResolution() {
        return statusCode == SIGN_IN_REQUIRED;
    }
}
