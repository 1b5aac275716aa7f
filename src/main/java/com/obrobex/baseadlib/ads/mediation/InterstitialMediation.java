package com.obrobex.baseadlib.ads.mediation;

import android.app.Activity;

import com.obrobex.baseadlib.data.ServerData;
import com.obrobex.baseadlib.dialog.FullScreenDialog;

public abstract class InterstitialMediation extends ADMediation {
    public abstract boolean isAdAvailable();

    /** Shows the loaded ad; the listener hears once whether it was shown. */
    public abstract void showAd(Activity activity, OnAdShowListener listener);

    /**
     * The loading screen shown before the ad, for the time (ms) the server config gives under
     * timeKey, per position ("<positionKey>_<timeKey>") or for all; null when that time is 0.
     */
    protected FullScreenDialog createLoadingDialog(Activity activity, String positionKey, String timeKey, String commonConfig) {
        int time = ServerData.getInt(activity, commonConfig, positionKey + "_" + timeKey,
                ServerData.getInt(activity, commonConfig, timeKey, 0));
        return time > 0 ? new FullScreenDialog(activity, time) : null;
    }

    public interface OnAdShowListener {
        void onShowResult(boolean shown);
    }
}
