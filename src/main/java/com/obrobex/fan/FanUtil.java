/*
 * Builds ADRequest entries for four ad kinds (full, native, video and native banner) and appends
 * them to a list the caller owns. Each plain method hands off to its ForChild variant with a null
 * ChildAd. A request is added only when the id object is non-null and its unit id is neither null
 * nor empty; otherwise the list is left unchanged and nothing is thrown. Options go into the
 * ADConfig params under string keys, and the optional ones are written only when a value is given.
 */
package com.obrobex.fan;

import android.content.Context;
import android.text.TextUtils;

import com.obrobex.baseadlib.ads.ADConfig;
import com.obrobex.baseadlib.ads.ADRequest;
import com.obrobex.baseadlib.data.ServerData;
import com.obrobex.config.obj.ChildAd;
import com.obrobex.config.obj.CoverWidthPx;
import com.obrobex.config.obj.FanFullId;
import com.obrobex.config.obj.FanNativeBannerId;
import com.obrobex.config.obj.FanNativeId;
import com.obrobex.config.obj.FanVideoId;
import com.obrobex.config.obj.IconSizeDp;
import com.obrobex.config.obj.ServerKey;

import java.util.ArrayList;

public class FanUtil {

    public static void addFullRequest(ArrayList<ADRequest> requests,
                                      FanFullId fullId, String priority, ServerKey serverKey) {
        // A null childAd means the ad_for_child key is never written for this request.
        addFullRequestForChild(requests, fullId, priority, serverKey, null);
    }

    public static void addFullRequestForChild(ArrayList<ADRequest> requests,
                                              FanFullId fullId, String priority, ServerKey serverKey, ChildAd childAd) {

        // TextUtils.isEmpty is true for both null and zero-length strings, so an id object whose
        // switch produced no usable id adds nothing. Because serverKey is only used inside this
        // guard, it is dereferenced only for usable ids.
        if (fullId != null && !TextUtils.isEmpty(fullId.getUnitId())) {
            ADConfig adConfig = new ADConfig(fullId.getUnitId());
            // Calls serverKey.getKey() directly, so a null serverKey throws a NullPointerException
            // here once the unit id passes the guard.
            adConfig.getParams().putString("ad_position_key", serverKey.getKey());

            if (childAd != null) {
                // The value of isForChild() is copied as it is, so any non-null ChildAd writes the
                // key, whether true or false.
                adConfig.getParams().putBoolean("ad_for_child", childAd.isForChild());
            }

            // Fan.FULL selects the ad kind. The priority string is passed through unchanged, and
            // the request goes at the end of the list.
            requests.add(new ADRequest(Fan.FULL, priority,
                    adConfig));
        }
    }


    public static void addNativeRequest(Context context,
                                        ArrayList<ADRequest> requests,
                                        FanNativeId nativeId,
                                        String priority,
                                        ServerKey serverKey,
                                        int layoutId, CoverWidthPx coverWidthPx,
                                        IconSizeDp iconSizeDp) {
        // Hands off with a null ChildAd, so no ad_for_child key is written.
        addNativeRequestForChild(context, requests, nativeId, priority, serverKey, layoutId, coverWidthPx, iconSizeDp, null);
    }

    public static void addNativeRequestForChild(Context context,
                                                ArrayList<ADRequest> requests,
                                                FanNativeId nativeId,
                                                String priority,
                                                ServerKey serverKey,
                                                int layoutId, CoverWidthPx coverWidthPx,
                                                IconSizeDp iconSizeDp, ChildAd childAd) {

        if (nativeId != null && !TextUtils.isEmpty(nativeId.getUnitId())) {
            ADConfig adConfig = new ADConfig(nativeId.getUnitId());
            // Native requests always carry no_click_area, looked up by ServerData for this
            // position key, so serverKey must be non-null.
            adConfig.getParams().putString("no_click_area", ServerData.getNoClickArea(context,serverKey.getKey()));

            // Zero means no layout was given. Any other id, negative ones included, is stored
            // under layout_id.
            if (layoutId != 0) {
                adConfig.getParams().putInt("layout_id", layoutId);
            }

            if (iconSizeDp != null) {
                // Only -1 marks an unset size. Any other value, including 0, is stored with
                // putFloat; for example, a value of 48 gives icon_size 48.0.
                if (iconSizeDp.getValue() != -1) {
                    adConfig.getParams().putFloat("icon_size", iconSizeDp.getValue());
                }
            }

            if (coverWidthPx != null) {
                // This check is stricter than the icon check: both 0 and -1 skip cover_width, and
                // only positive widths are written.
                if (coverWidthPx.getValue() > 0) {
                    adConfig.getParams().putFloat("cover_width", coverWidthPx.getValue());
                }
            }

            if (childAd != null) {
                adConfig.getParams().putBoolean("ad_for_child", childAd.isForChild());
            }


            // The request is tagged Fan.NATIVE and carries every key gathered above.
            requests.add(new ADRequest(Fan.NATIVE, priority,
                    adConfig));


        }
    }

    public static void addVideoRequest(ArrayList<ADRequest> requests,
                                       FanVideoId videoId, String priority) {
        // Hands off with a null ChildAd, so the video config holds only the unit id.
        addVideoRequestForChild(requests, videoId, priority, null);
    }

    public static void addVideoRequestForChild(ArrayList<ADRequest> requests,
                                               FanVideoId videoId, String priority, ChildAd childAd) {
        // Video requests carry no position key, no no_click_area, and no layout or size options;
        // only the unit id and an optional child flag are set.
        if (videoId != null && !TextUtils.isEmpty(videoId.getUnitId())) {


            ADConfig adConfig = new ADConfig(videoId.getUnitId());
            if (childAd != null) {
                adConfig.getParams().putBoolean("ad_for_child", childAd.isForChild());
            }
            requests.add(new ADRequest(Fan.VIDEO, priority,
                    adConfig));
        }
    }


    public static void addNativeBannerRequest(Context context,
                                              ArrayList<ADRequest> requests,
                                              FanNativeBannerId nativeId,
                                              String priority,
                                              ServerKey serverKey,
                                              int layoutId, IconSizeDp iconSizeDp) {
        // Hands off with a null ChildAd, so no ad_for_child key is written.
        addNativeBannerRequestForChild(context, requests, nativeId, priority, serverKey, layoutId, iconSizeDp, null);
    }

    public static void addNativeBannerRequestForChild(Context context,
                                                      ArrayList<ADRequest> requests,
                                                      FanNativeBannerId nativeId,
                                                      String priority,
                                                      ServerKey serverKey,
                                                      int layoutId, IconSizeDp iconSizeDp, ChildAd childAd) {

        if (nativeId != null && !TextUtils.isEmpty(nativeId.getUnitId())) {
            ADConfig adConfig = new ADConfig(nativeId.getUnitId());
            // Follows the native path but has no cover width step. no_click_area is still always
            // written, so serverKey must be non-null.
            adConfig.getParams().putString("no_click_area", ServerData.getNoClickArea(context,serverKey.getKey()));

            if (layoutId != 0) {
                adConfig.getParams().putInt("layout_id", layoutId);
            }

            if (iconSizeDp != null) {
                // As with native requests, -1 skips icon_size and any other value is stored as a
                // float.
                if (iconSizeDp.getValue() != -1) {
                    adConfig.getParams().putFloat("icon_size", iconSizeDp.getValue());
                }
            }
            if (childAd != null) {
                adConfig.getParams().putBoolean("ad_for_child", childAd.isForChild());
            }


            // Fan.NATIVE_BANNER marks this request apart from plain native ones, even though their
            // params keys mostly match.
            requests.add(new ADRequest(Fan.NATIVE_BANNER, priority,
                    adConfig));


        }
    }
}
