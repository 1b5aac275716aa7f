// Stand-in for Unity Ads 3.x (not served; the 3.x API is removed in 4.x): a plain replacement with the members the app calls; see README.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import adstandin.AdScreen;

public class UnityAds {
    private static boolean initialized;
    private static final Set<String> ready = new HashSet<>();
    private static final List<IUnityAdsListener> listeners = new ArrayList<>();

    public enum UnityAdsError { NOT_INITIALIZED, INVALID_ARGUMENT, SHOW_ERROR }

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsInitializationError { INTERNAL_ERROR, INVALID_ARGUMENT }

    public static boolean isSupported() {
        return true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Context context, String gameId, boolean testMode, boolean enablePerPlacementLoad, IUnityAdsInitializationListener listener) {
        AdScreen.post(() -> {
            if (AdScreen.invalid(gameId)) {
                listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "Invalid game id");
            } else {
                initialized = true;
                listener.onInitializationComplete();
            }
        });
    }

    /** A placement loads when the SDK is initialized and the placement id is well formed. */
    public static void load(String placementId, IUnityAdsLoadListener listener) {
        AdScreen.post(() -> {
            if (!initialized || AdScreen.invalid(placementId)) {
                listener.onUnityAdsFailedToLoad(placementId);
                return;
            }
            ready.add(placementId);
            listener.onUnityAdsAdLoaded(placementId);
            for (IUnityAdsListener l : new ArrayList<>(listeners)) l.onUnityAdsReady(placementId);
        });
    }

    public static void addListener(IUnityAdsListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(IUnityAdsListener listener) {
        listeners.remove(listener);
    }

    public static boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    /** Starts the ad; it finishes COMPLETED when dismissed after being shown, or with an error when not ready. */
    public static void show(Activity activity, String placementId) {
        if (!ready.remove(placementId)) {
            for (IUnityAdsListener l : new ArrayList<>(listeners)) l.onUnityAdsError(UnityAdsError.SHOW_ERROR, placementId);
            return;
        }
        AdScreen.show(activity, placementId, () -> { }, () -> {
            for (IUnityAdsListener l : new ArrayList<>(listeners)) l.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        });
        for (IUnityAdsListener l : new ArrayList<>(listeners)) l.onUnityAdsStart(placementId);
    }
}
