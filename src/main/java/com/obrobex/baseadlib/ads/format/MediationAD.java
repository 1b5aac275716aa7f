/*
 * Runs one ad place's waterfall and keeps its state between callbacks. The state is the list, the
 * current index and adapter, the last error, and the loaded and destroyed flags. load resets this
 * state and calls loadNext. Every failure path (a missing adapter class, a thrown exception or a
 * failure callback) calls loadNext again. Each adapter gets its own listener bound to it, so
 * callbacks from a replaced or destroyed adapter are dropped.
 */
package com.obrobex.baseadlib.ads.format;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.ads.ADRequestList;
import com.obrobex.baseadlib.ads.ADErrorMessage;
import com.obrobex.baseadlib.ads.ADRequest;
import com.obrobex.baseadlib.ads.listener.ADListener;
import com.obrobex.baseadlib.ads.mediation.ADMediation;
import com.obrobex.baseadlib.log.ADLogUtil;

/**
 * Loads an ADRequestList as a waterfall: each request's adapter is created from its class name
 * and loaded; a failure moves on to the next request, the first load goes to the list's
 * listener, and the last failure reaches it as the load failure. After a load, getMediation is
 * the adapter that holds the ad (an InterstitialMediation or VideoMediation to show it).
 */
public class MediationAD {
    private ADRequestList requestList;
    private ADMediation mediation;
    private ADErrorMessage lastError;
    private int index;
    private boolean loaded;
    private boolean destroyed;

    public void load(Activity activity, ADRequestList requestList) {
        this.requestList = requestList;
        // index starts at -1 because loadNext increments before reading, so the first request read
        // is index 0.
        index = -1;
        loaded = false;
        destroyed = false;
        // This default covers an empty list: loadNext goes straight past the end and reports this
        // message.
        lastError = new ADErrorMessage("MediationAD:empty request list");
        loadNext(activity);
    }

    public ADMediation getMediation() {
        // Null until a request has loaded, and null again after destroy.
        return loaded ? mediation : null;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void destroy(Activity activity) {
        // Setting destroyed makes any later loadNext, such as one from a pending failure, return
        // at once.
        destroyed = true;
        if (mediation != null) {
            mediation.destroy(activity);
            mediation = null;
        }
        loaded = false;
    }

    private void loadNext(final Activity activity) {
        if (destroyed) {
            return;
        }
        // The previous adapter is destroyed before the next starts, so the field holds at most one
        // adapter.
        if (mediation != null) {
            mediation.destroy(activity);
            mediation = null;
        }
        final ADListener listener = requestList.getListener();
        index++;
        // Example: if all 3 entries of a list fail, loadNext reads indexes 0, 1 and 2, then
        // reaches 3, which is past the end. It then sends lastError, the third failure's message,
        // to the listener.
        if (index >= requestList.size()) {
            if (listener != null) {
                listener.onAdLoadFailed(activity, lastError);
            }
            return;
        }
        ADRequest request = requestList.get(index);
        final ADMediation current;
        try {
            // Reflection needs the class to exist and have a public no-argument constructor.
            // Otherwise the request counts as failed and the next one is tried.
            current = (ADMediation) Class.forName(request.getAdType()).newInstance();
        } catch (Throwable e) {
            lastError = new ADErrorMessage("MediationAD:no adapter " + request.getAdType());
            ADLogUtil.getInstance().log(activity, lastError.toString());
            loadNext(activity);
            return;
        }
        mediation = current;
        try {
            current.load(activity, request, new ADMediation.MediationListener() {
                @Override
                public void onAdLoaded(Context context, View view) {
                    // mediation != current drops late callbacks from a replaced or destroyed
                    // adapter. loaded drops a second success, or a failure that arrives after a
                    // success.
                    if (mediation != current || loaded) {
                        return;
                    }
                    loaded = true;
                    ADLogUtil.getInstance().log(context, current.getTag() + " loaded");
                    if (listener != null) {
                        listener.onAdLoad(context, view);
                    }
                }

                @Override
                public void onAdLoadFailed(Context context, ADErrorMessage message) {
                    if (mediation != current || loaded) {
                        return;
                    }
                    lastError = message;
                    ADLogUtil.getInstance().log(context, current.getTag() + " failed: " + message);
                    loadNext(activity);
                }

                @Override
                public void onAdClicked(Context context) {
                    // Clicks, closes and rewards pass through only while this adapter is current.
                    // They are not checked against loaded.
                    if (mediation == current && listener != null) {
                        listener.onAdClick(context);
                    }
                }

                @Override
                public void onAdClosed(Context context) {
                    if (mediation == current && listener != null) {
                        listener.onAdClosed(context);
                    }
                }

                @Override
                public void onAdImpression(Context context) {
                    // Impressions are only logged. The list's listener is not told.
                    ADLogUtil.getInstance().log(context, current.getTag() + " impression");
                }

                @Override
                public void onRewarded(Context context) {
                    if (mediation == current && listener != null) {
                        listener.onRewarded(context);
                    }
                }
            });
        } catch (Throwable e) {
            // An adapter that rejects its config by throwing counts as a failed request.
            if (mediation == current && !loaded) {
                // The guard keeps a throw from advancing twice. If the adapter already reported
                // failure and loadNext moved on, mediation is no longer current.
                lastError = new ADErrorMessage(e.getMessage());
                ADLogUtil.getInstance().logThrowable(activity, e);
                loadNext(activity);
            }
        }
    }
}
