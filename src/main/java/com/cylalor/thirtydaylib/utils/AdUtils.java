/*
 * Builds the request lists for the app's ad places and says whether ads show at all. Each add
 * method appends to the ADRequestList it is given and returns that same list, so calls can be
 * chained into one ordered waterfall. MediationAD later loads that waterfall front to back. The
 * two durations are fixed millisecond constants.
 */
package com.cylalor.thirtydaylib.utils;

import android.app.Activity;
import android.content.Context;

import com.cylalor.thirtydaylib.R;
import com.cylalor.thirtydaylib.config.AppConfig;
import com.cylalor.thirtydaylib.iab.IabHelper;
import com.google.ads.ADRequestList;
import com.obrobex.admob.AdManagerUtil;
import com.obrobex.admob.AdmobSplash;
import com.obrobex.admob.x.XAdmobData;
import com.obrobex.admob.x.XAdmobInterstitial;
import com.obrobex.baseadlib.ads.ADConfig;
import com.obrobex.baseadlib.ads.ADRequest;
import com.obrobex.config.obj.AdManagerNativeId;
import com.obrobex.config.obj.CoverWidthPx;

import java.util.ArrayList;

/**
 * The app's ad places: the request lists of its own ad units, and how long a card ad and a
 * pending request may live.
 */
public class AdUtils {
    private static final String PAUSE_CARD_ID = "/6499/pause_card";
    private static final String FULL_ID = "ca-app-pub-0000000000000000/";

    public static boolean isAdsRemoved(Context context) {
        // Ads count as removed when either the app config flag is set or the purchase helper
        // reports a purchase.
        return AppConfig.getInstance().removeAds || IabHelper.getInstance(context).isPurchased();
    }

    public static long getCardCacheTime(Context context) {
        // 30 min × 60 s × 1000 ms = 1,800,000 ms.
        return 30 * 60 * 1000L;
    }

    public static long getRequestTimeout(Context context) {
        // 30 s × 1000 ms = 30,000 ms.
        return 30 * 1000L;
    }

    public static ADRequestList addPauseCardRequests(Activity activity, ADRequestList list) {
        // Appends one native request for the pause card, using the ad_pause_card layout.
        AdManagerUtil.addNative(list, new AdManagerNativeId(PAUSE_CARD_ID), "pause_card", R.layout.ad_pause_card, new CoverWidthPx(0));
        return list;
    }

    /** The AdMob interstitial of a position, a waterfall of its 10 units. */
    public static ADRequestList addFullRequests(ADRequestList list, String positionKey) {
        ArrayList<String> ids = new ArrayList<>();
        for (int i = 0; i < XAdmobData.NUM_ADS; i++) {
            // Unit ids are FULL_ID + key + "_" + index. For example, key "exit" gives ids ending
            // "exit_0", "exit_1", and so on up to NUM_ADS - 1.
            ids.add(FULL_ID + positionKey + "_" + i);
        }
        ADConfig config = new ADConfig("");
        // The unit ids travel in the params under "id_list", not as the config id.
        config.getParams().putStringArrayList("id_list", ids);
        config.getParams().putString("ad_position_key", positionKey);
        // All unit ids go into one request, so to MediationAD the whole set is a single entry of
        // the list, keyed by positionKey.
        list.add(new ADRequest(XAdmobInterstitial.class.getName(), positionKey, config));
        return list;
    }

    /** The app-open ad shown when a screen opens. */
    public static ADRequestList addSplashRequests(ADRequestList list) {
        // Adds one request whose unit id is FULL_ID + "splash", under the place key "splash".
        list.add(new ADRequest(AdmobSplash.class.getName(), "splash", new ADConfig(FULL_ID + "splash")));
        return list;
    }
}
