/*
 * Sets the consent metadata and starts the Unity Ads SDK for all three adapters, and reports the
 * result through a UnityInitListener. The metadata is written on every call, before the supported
 * and already-initialized checks, and a failure there is only logged. The listener is called at
 * once when the SDK is unsupported, already initialized, or throws; otherwise the SDK's own
 * callback calls it.
 */
package com.zaldadex.ads.unity;

import android.content.Context;

import com.google.ads.consent.ConsentStatus;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;
import com.obrobex.baseadlib.data.ServerData;
import com.obrobex.baseadlib.log.ADLogUtil;
import com.obrobex.config.debug.TestSwitch;

public class Unity {

    /**
     * Fully qualified names of the three adapters, taken from the class objects.
     */
    public static final String bannerClassName = UnityBanner.class.getName();
    public static final String interstitialClassName = UnityInterstitial.class.getName();
    public static final String videoClassName = UnityVideo.class.getName();

    public static void initialize(Context context, String unityAppId, boolean adForChild, final UnityInitListener listener) {
        context = context.getApplicationContext();

        try {
            MetaData gdprMetaData = new MetaData(context);
            // Consent is true for any status except NON_PERSONALIZED, so an unknown status counts
            // as consent.
            gdprMetaData.set("gdpr.consent", ServerData.getConsentStatus(context) != ConsentStatus.NON_PERSONALIZED);
            gdprMetaData.commit();


            MetaData coppaMetaData = new MetaData(context);
            // For a child-directed app the user is marked as not over the age limit.
            coppaMetaData.set("privacy.useroveragelimit", !adForChild);
            coppaMetaData.commit();
        } catch (Throwable e) {
            ADLogUtil.getInstance().logThrowable(context, e);
        }

        if (!UnityAds.isSupported()) {
            listener.onInitResult(false,  "Not support Unity.");
            return;
        }

        // An already initialized SDK reports success at once, before initialize returns.
        if (UnityAds.isInitialized()) {
            listener.onInitResult(true, null);
            return;
        }

        try {
            // Test mode is passed as the negation of TestSwitch.shouldUseRealId(context).
            UnityAds.initialize(context, unityAppId, !TestSwitch.shouldUseRealId(context), true, new IUnityAdsInitializationListener() {
                @Override
                public void onInitializationComplete() {
                    listener.onInitResult(true, null);
                }

                @Override
                public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String msg) {
                    listener.onInitResult(false,msg);
                }
            });


        } catch (Throwable e) {
            // A throw from UnityAds.initialize is reported as a failed init, with the exception
            // message appended.
            listener.onInitResult(false, "init exception " + e.getMessage());
            ADLogUtil.getInstance().logThrowable(context, e);
        }
    }
}
