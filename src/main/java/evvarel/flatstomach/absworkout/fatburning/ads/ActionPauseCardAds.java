/*
 * Keeps one shared native card ad for the pause screen. preLoad starts a request, and the listener
 * stores the loaded view with its load time. isAdValid checks that view against a cache age, and
 * showAd moves the view into a given container, using the screen shape to decide whether to show
 * it, and with what cover. destroy drops the ad, the view and the shared instance, so the next
 * getInstance starts with empty state.
 */
package evvarel.flatstomach.absworkout.fatburning.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.ads.ADRequestList;
import com.cylalor.thirtydaylib.ads.LimitClickADListener;
import com.cylalor.thirtydaylib.common.Constant;
import com.cylalor.thirtydaylib.iab.IabHelper;
import com.cylalor.thirtydaylib.utils.AdUtils;
import com.cylalor.workouthelper.vo.R;
import com.obrobex.baseadlib.ads.ADErrorMessage;
import com.obrobex.baseadlib.ads.format.NativeCardAD;
import com.obrobex.funnyad.effects.DisplayUtils;

import evvarel.flatstomach.absworkout.fatburning.utils.DebugLogger;

public class ActionPauseCardAds {

    /**
     * Created lazily by getInstance and set back to null by destroy.
     */
    private static ActionPauseCardAds instance;
    private NativeCardAD nativeCardAd;
    private View adView;
    private boolean isCardShown = false;
    /**
     * A value of 0 means the ratio has not been computed yet. Once set, it is reused for the life
     * of this instance.
     */
    private float screenRatio;
    /**
     * Time the last request was started. It stays 0 until the first preLoad request, which keeps
     * the timeout check from firing before any request exists.
     */
    private long requestTime;
    /**
     * Set only when a load succeeds, and read by isAdValid to measure the cache age.
     */
    private long loadTime;

    /**
     * Returns false when the ad should not be shown at all. On BANNER screens the cover layout is
     * hidden. NORMAL screens, or calls with isCheckScreenType false, fall through to make the
     * cover visible. A null view or context also gives false.
     */
    private boolean setCoverVisible(Context context, boolean isCheckScreenType, View v) {
        if (v != null && context != null) {
            if (isCheckScreenType) {
                ScreenType screenType = getScreenType(context);
                // NORMAL has no case here, so it drops out of the switch to the shared
                // visible-cover path below.
                switch (screenType) {
                    case DONT_SHOW:
                        return false;
                    case BANNER:
                        RelativeLayout adCoverLayout = v.findViewById(R.id.ad_cover_layout);
                        if (adCoverLayout != null) {
                            adCoverLayout.setVisibility(View.GONE);
                        }
                        return true;
                }
            }
            RelativeLayout adCoverLayout = v.findViewById(R.id.ad_cover_layout);
            if (adCoverLayout != null) {
                adCoverLayout.setVisibility(View.VISIBLE);
            }
            return true;
        }
        return false;
    }

    /**
     * Sorts the screen into three kinds. A width of 480 px or less never shows the ad. Otherwise
     * the width/height ratio decides: 1080x1920 gives 0.5625, which is NORMAL; 1080x1600 gives
     * 0.675, which is BANNER; 0.8 or more is DONT_SHOW.
     */
    private ScreenType getScreenType(Context context) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        if (width <= 480) {
            return ScreenType.DONT_SHOW;
        } else {
            if (screenRatio == 0) {
                screenRatio = (float) DisplayUtils.getScreenWidth(context) / (float) DisplayUtils.getScreenHeight(context);
            }
            if (screenRatio >= 0.8f) {
                return ScreenType.DONT_SHOW;
            }
            if (screenRatio >= 0.63) {
                return ScreenType.BANNER;
            }
            return ScreenType.NORMAL;
        }
    }

    /**
     * Destroys the loader and nulls it, so preLoad may start a new request. adView is left
     * untouched.
     */
    private void releaseNativeAd(Activity activity) {
        if (nativeCardAd != null) {
            nativeCardAd.destroy(activity);
            nativeCardAd = null;
        }
    }

    private enum ScreenType {
        DONT_SHOW, BANNER, NORMAL
    }

    public static synchronized ActionPauseCardAds getInstance() {
        if (instance == null) {
            instance = new ActionPauseCardAds();
        }
        return instance;
    }

    /**
     * Clears the shared instance as well, so a later getInstance returns a new object whose ratio,
     * times and view all start out empty.
     */
    public void destroy(Activity activity) {
        DebugLogger.log("destory");
        releaseNativeAd(activity);
        adView = null;
        instance = null;
    }

    /**
     * Calls removeAllViews on the parent, so any other children of that container go too, not just
     * the ad.
     */
    public void removeAdFromParent() {
        if (adView != null) {
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }
    }

    /**
     * An ad counts as valid only while a view exists and less than the card cache time has passed
     * since loadTime. An expired ad also releases its loader, but adView itself stays set.
     */
    public boolean isAdValid(Activity activity) {
        if (adView == null) {
            return false;
        }
        if (System.currentTimeMillis() - loadTime > AdUtils.getCardCacheTime(activity)) {
            releaseNativeAd(activity);
            return false;
        }
        return true;
    }

    /**
     * Returns early for purchased users and when a fresh ad is cached. Otherwise it starts one
     * request, unless a request is still pending.
     */
    public synchronized void preLoad(Activity activity) {
        if (activity == null) {
            return;
        }
        IabHelper iabHelper = IabHelper.getInstance(activity);
        if (iabHelper.isPurchased()) {
            return;
        }

        if (isAdValid(activity)) {
            DebugLogger.log("preLoad, hasAd=true");
            return;
        }

        // A request older than the request timeout is abandoned, and its loader released, so the
        // null check below lets a new one start.
        if (requestTime != 0 && System.currentTimeMillis() - requestTime > AdUtils.getRequestTimeout(activity)) {
            DebugLogger.log("preLoad, requestTimeout,destory");
            releaseNativeAd(activity);
        }

        // A non-null loader here means a request is still in flight or its result is still held,
        // so no second request is made.
        if (nativeCardAd != null) {
            return;
        }
        // Each callback changes this shared instance's fields, so the results land in whichever
        // object started the request.
        ADRequestList adRequestList = new ADRequestList(new LimitClickADListener() {
            @Override
            public void onAdLoad(final Context context, View view) {
                if (view != null) {
                    DebugLogger.log("preLoad, onAdLoad success");
                    loadTime = System.currentTimeMillis();
                    adView = view;
                }
            }

            @Override
            public void onAdLoadFailed(Context context, ADErrorMessage error) {
                DebugLogger.log("preLoad,onAdLoadFailed message=" + error);
                // The loader is released only when the callback context is an Activity, because
                // destroy needs one.
                if (context instanceof Activity) {
                    releaseNativeAd((Activity) context);
                }
            }

            @Override
            public void onAdClickLimited(final Context context) {
                DebugLogger.log("preLoad onLimitAd");
                removeAdFromParent();
                if (adView != null) {
                    // The ad is pulled from the screen at once. The full teardown, including
                    // clearing the shared instance, runs 500 ms later on the view's handler. It is
                    // skipped when no view was stored.
                    adView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                //回收原生广告资源
                                if (context instanceof Activity) {
                                    destroy((Activity) context);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 500);
                }
            }
        });
        DebugLogger.log("preLoad start");
        nativeCardAd = new NativeCardAD();
        // The pause-card request entries are added to the list that carries the listener above,
        // and the loader receives the returned list.
        ADRequestList list = AdUtils.addPauseCardRequests(activity, adRequestList);

        nativeCardAd.load(activity, list, Constant.debugAdLoads);
        // Stamped after load is called, so the timeout in later preLoad calls is measured from
        // this moment.
        requestTime = System.currentTimeMillis();
    }

    /**
     * Returns true only when a stored view is placed into viewGroup. This method does not check
     * the ad's age, because isAdValid does that. Purchased users, a null argument, a DONT_SHOW
     * screen or any exception all give false.
     */
    public boolean showAd(Activity activity, boolean isCheckScreenType, ViewGroup viewGroup) {
        if (activity == null || viewGroup == null) {
            return false;
        }
        IabHelper iabHelper = IabHelper.getInstance(activity);
        if (iabHelper.isPurchased()) {
            return false;
        }

        try {
            if (adView != null) {
                // The target is emptied before the screen check, so a false result for a DONT_SHOW
                // screen still leaves it empty.
                viewGroup.removeAllViews();
                // A view can have only one parent, so it must be detached from its previous
                // container before addView, or addView throws.
                ViewGroup parent = (ViewGroup) adView.getParent();
                if (parent != null) {
                    parent.removeAllViews();
                }

                boolean res = setCoverVisible(activity, isCheckScreenType, adView);
                if (!res) {
                    return false;
                }
                DebugLogger.log("showAd, success");
                viewGroup.addView(adView);
                viewGroup.setVisibility(View.VISIBLE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
