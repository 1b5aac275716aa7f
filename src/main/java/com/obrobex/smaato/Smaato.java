/*
 * Runs the Smaato SDK's initialization once for the whole process and reports the result through
 * SmaatoInitListener, using two static flags. Each ad class calls initSdk before every load. The
 * first call starts Soma.initSomaSdk, and later calls after a success answer true at once. A call
 * made while initialization is still running gets false and does not wait. The consent status read
 * through ServerData sets the GDPR flag passed to Soma.
 */
package com.obrobex.smaato;

import android.content.Context;
import android.os.Build;

import com.google.ads.consent.ConsentStatus;
import com.obrobex.baseadlib.data.ServerData;

import net.smaato.ad.api.Soma;
import net.smaato.ad.api.listener.InitResultListener;

public class Smaato {
    /**
     * Fully qualified names of the adapter classes, taken from the classes themselves so they
     * follow a rename.
     */
    public static final String interstitialClassName = SmaatoInterstitial.class.getName();
    public static final String bannerClassName = SmaatoBanner.class.getName();
    public static final String nativeCardClassName = SmaatoNativeCard.class.getName();
    public static final String nativeBannerClassName = SmaatoNativeBanner.class.getName();

    /**
     * True from the start of a call that passes both guards until the SDK callback or a caught
     * exception clears it.
     */
    private static boolean initInProgress = false;

    private static boolean initialized = false;

    public static void initSdk(final Context context, String publisherId, final SmaatoInitListener initListener) {
        // Below Android 5.0 (API 21), initialization is refused and reported as a failure.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (initListener != null) {
                initListener.onInitResult(false);
            }
            return;
        }
        // A second caller during a pending init is answered false instead of being queued, so its
        // ad load fails.
        if (initInProgress) {
            if (initListener != null) {
                initListener.onInitResult(false);
            }
            return;
        }
        initInProgress = true;
        if (!initialized) {
            // 启动初始化请求
            try {
                Soma.initSomaSdk(context.getApplicationContext(), publisherId, new InitResultListener() {
                    @Override
                    public void onInitSuccess() {
                        initInProgress = false;
                        initialized = true;
                        if (initListener != null) {
                            initListener.onInitResult(true);
                        }
                    }

                    @Override
                    public void onInitFailed(String message) {
                        initInProgress = false;
                        if (initListener != null) {
                            initListener.onInitResult(false);
                        }
                    }
                });

                // The GDPR flag is set after the init request is issued; any other consent status
                // leaves it as it was.
                if (ServerData.getConsentStatus(context) == ConsentStatus.NON_PERSONALIZED) {
                    Soma.enableGDPR(true);
                } else if (ServerData.getConsentStatus(context) == ConsentStatus.PERSONALIZED) {
                    Soma.enableGDPR(false);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                initInProgress = false;
                if (initListener != null) {
                    initListener.onInitResult(false);
                }
            }
        } else {
            // Already initialized: the flag set above is cleared again and success is reported
            // synchronously.
            initInProgress = false;
            if (initListener != null) {
                initListener.onInitResult(true);
            }
        }
    }

}
