// Stand-in for Google Play services base (com.google.android.gms.common, not served here).
package com.google.android.gms.common;

import android.content.Context;

/** Play services are present on this device. */
public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
