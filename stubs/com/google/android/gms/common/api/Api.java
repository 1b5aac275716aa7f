// Stand-in for Google Play services base (com.google.android.gms.common, not served here).
package com.google.android.gms.common.api;

/** An API that a GoogleApiClient can be built with. */
public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
