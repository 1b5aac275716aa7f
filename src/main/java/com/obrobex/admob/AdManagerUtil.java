/*
 * Builds ad requests for the ADManager layer. Each helper wraps an ad unit id in an ADConfig and
 * writes optional flags into the config's params bundle. It then appends an ADRequest of the
 * matching type (banner, full, video, native or native banner) with the caller's place key to the
 * given list. The shorter overloads only forward to a longer one, passing null for the parts they
 * lack, so the longest variant of each type holds all the logic. A null or empty id adds nothing
 * and raises no error, so callers can pass ids that are not configured.
 */
package com.obrobex.admob;

import android.text.TextUtils;

import com.zaldadex.admanager.ADManager;
import com.obrobex.baseadlib.ads.ADConfig;
import com.obrobex.baseadlib.ads.ADRequest;
import com.obrobex.config.obj.AdManagerBannerId;
import com.obrobex.config.obj.AdManagerFullId;
import com.obrobex.config.obj.AdManagerNativeId;
import com.obrobex.config.obj.AdManagerVideoId;
import com.obrobex.config.obj.ChildAd;
import com.obrobex.config.obj.CoverWidthPx;
import com.obrobex.config.obj.ServerKey;
import com.obrobex.config.obj.SkipAdmobInit;

import java.util.ArrayList;

public class AdManagerUtil {

    public static void addBanner(ArrayList<ADRequest> requests, AdManagerBannerId id, String placeKey) {
        addBannerWithChild(requests, id, placeKey, null);
    }

    /**
     * Only ad_for_child is set here. With a null childAd the key is left out of the params rather
     * than written as false.
     */
    public static void addBannerWithChild(ArrayList<ADRequest> requests, AdManagerBannerId id, String placeKey, ChildAd childAd) {
        if (id != null && !TextUtils.isEmpty(id.getId())) {
            ADConfig adConfig = new ADConfig(id.getId());
            if (childAd != null) {
                adConfig.getParams().putBoolean("ad_for_child", childAd.isForChild());
            }
            requests.add(new ADRequest(ADManager.BANNER, placeKey, adConfig));
        }


    }


    public static void addFull(ArrayList<ADRequest> requests, AdManagerFullId id, String placeKey, ServerKey serverKey) {
        addFullWithInit(requests, id, placeKey, serverKey, null);
    }

    public static void addFullWithInit(ArrayList<ADRequest> requests, AdManagerFullId id, String placeKey, ServerKey serverKey, SkipAdmobInit init) {
        addFullWithInitAndChild(requests, id, placeKey, serverKey, init, null);
    }

    /**
     * Writes up to three params: ad_for_child, skip_init and ad_position_key, each only when its
     * wrapper object is non-null. XAdmobBanner reads params under these same three names when it
     * loads.
     */
    public static void addFullWithInitAndChild(ArrayList<ADRequest> requests, AdManagerFullId id, String placeKey, ServerKey serverKey, SkipAdmobInit init, ChildAd childAd) {
        if (id != null && !TextUtils.isEmpty(id.getId())) {
            ADConfig adConfig = new ADConfig(id.getId());
            if (childAd != null) {
                adConfig.getParams().putBoolean("ad_for_child", childAd.isForChild());
            }

            if (init != null) {
                adConfig.getParams().putBoolean("skip_init", init.isSkip());
            }
            if (serverKey != null) {
                adConfig.getParams().putString("ad_position_key", serverKey.getKey());
            }
            requests.add(new ADRequest(ADManager.FULL, placeKey, adConfig));
        }


    }


    public static void addVideo(ArrayList<ADRequest> requests, AdManagerVideoId id, String placeKey) {
        addVideoWithChild(requests, id, placeKey, null);
    }

    /**
     * Same shape as the banner helper: only ad_for_child is optional, and a missing id leaves the
     * list unchanged.
     */
    public static void addVideoWithChild(ArrayList<ADRequest> requests, AdManagerVideoId id, String placeKey, ChildAd childAd) {
        if (id != null && !TextUtils.isEmpty(id.getId())) {
            ADConfig adConfig = new ADConfig(id.getId());
            if (childAd != null) {
                adConfig.getParams().putBoolean("ad_for_child", childAd.isForChild());
            }
            requests.add(new ADRequest(ADManager.VIDEO, placeKey, adConfig));
        }


    }


    public static void addNative(ArrayList<ADRequest> requests, AdManagerNativeId id, String placeKey, int layoutId, CoverWidthPx widthPx) {
        addNativeWithInit(requests, id, placeKey, layoutId, widthPx, null);
    }

    public static void addNativeWithInit(ArrayList<ADRequest> requests, AdManagerNativeId id, String placeKey, int layoutId, CoverWidthPx widthPx, SkipAdmobInit init) {
        addNativeWithInitAndChild(requests, id, placeKey, layoutId, widthPx, init, null);
    }

    /**
     * Every optional piece is guarded on its own, so any mix of null or zero arguments yields a
     * request with just the keys that were given.
     */
    public static void addNativeWithInitAndChild(ArrayList<ADRequest> requests, AdManagerNativeId id, String placeKey, int layoutId, CoverWidthPx widthPx, SkipAdmobInit init, ChildAd childAd) {
        if (id != null && !TextUtils.isEmpty(id.getId())) {
            ADConfig adConfig = new ADConfig(id.getId());
            if (init != null) {
                adConfig.getParams().putBoolean("skip_init", init.isSkip());
            }
            // Zero is treated as no layout, so layout_id is only present for a real resource id.
            if (layoutId != 0) {
                adConfig.getParams().putInt("layout_id", layoutId);
            }
            // A null width, or one of zero or below, leaves cover_width unset. Otherwise the value
            // is stored with putFloat.
            if (widthPx != null && widthPx.getValue() > 0) {
                adConfig.getParams().putFloat("cover_width", widthPx.getValue());
            }
            if (childAd != null) {
                adConfig.getParams().putBoolean("ad_for_child", childAd.isForChild());
            }
            requests.add(new ADRequest(ADManager.NATIVE, placeKey, adConfig));
        }
    }

    public static void addNativeWithLayout(ArrayList<ADRequest> requests, AdManagerNativeId id, String placeKey, int layoutId) {
        addNativeWithLayoutAndChild(requests, id, placeKey, layoutId, null);
    }

    /**
     * Unlike the other native helpers, this one requests the NATIVE_BANNER type and takes no cover
     * width or skip_init flag.
     */
    public static void addNativeWithLayoutAndChild(ArrayList<ADRequest> requests, AdManagerNativeId id, String placeKey, int layoutId, ChildAd childAd) {
        if (id != null && !TextUtils.isEmpty(id.getId())) {
            ADConfig adConfig = new ADConfig(id.getId());
            if (childAd != null) {
                adConfig.getParams().putBoolean("ad_for_child", childAd.isForChild());
            }
            if (layoutId != 0) {
                adConfig.getParams().putInt("layout_id", layoutId);
            }
            requests.add(new ADRequest(ADManager.NATIVE_BANNER, placeKey, adConfig));
        }
    }
}
