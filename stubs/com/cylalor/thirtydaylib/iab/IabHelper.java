package com.cylalor.thirtydaylib.iab;

import android.content.Context;

/**
 * Stand-in for the in-app billing helper (Google Play billing is not available here): no purchase
 * is ever made, so isPurchased() answers false.
 */
public class IabHelper {
    private static IabHelper instance;
    private boolean purchased = false;

    public static synchronized IabHelper getInstance(Context context) {
        if (instance == null) {
            instance = new IabHelper();
        }
        return instance;
    }

    public boolean isPurchased() {
        return purchased;
    }
}
