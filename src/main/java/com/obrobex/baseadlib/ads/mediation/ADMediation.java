package com.obrobex.baseadlib.ads.mediation;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.obrobex.baseadlib.ads.ADErrorMessage;
import com.obrobex.baseadlib.ads.ADRequest;

/**
 * Base of every network adapter. MediationAD creates an adapter from its class name (so each has
 * a public no-argument constructor), calls load, and hears the result through MediationListener.
 */
public abstract class ADMediation {
    protected final Object lock = new Object();

    public abstract void load(Activity activity, ADRequest request, MediationListener listener);

    public abstract void destroy(Activity activity);

    /** Adapter name and shortened unit for logs, e.g. "XAdmobBanner@...c3f8a2d1". */
    public abstract String getTag();

    /** Keeps the last 8 characters of a long id or key. */
    public String formatKey(String key) {
        if (key == null) {
            return "";
        }
        return key.length() > 8 ? "..." + key.substring(key.length() - 8) : key;
    }

    public interface MediationListener {
        void onAdLoaded(Context context, View view);

        void onAdLoadFailed(Context context, ADErrorMessage message);

        void onAdClicked(Context context);

        void onAdClosed(Context context);

        void onAdImpression(Context context);

        void onRewarded(Context context);
    }
}
