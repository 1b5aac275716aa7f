/*
 * An explore-page module that shows an ad card. AdsCardModuleVo.init parses the module's JSON
 * style and keeps the ad config, and initData copies those values into the module. onCreateView
 * then inflates the container and asks the ad card to fill it. Because the ad view may arrive
 * later, checkShowAds polls through mHandler once a second, hiding the container while it is empty
 * and showing it once it has children. The start and update callbacks resume polling and the stop,
 * recycle and destroy callbacks cancel it, and initData must run before onCreateView for the
 * margin, gradient and ad source to apply.
 */
package com.cylalor.explore.module;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cylalor.explore.R;
import com.cylalor.explore.clickevent.ClickEventFactory;
import com.cylalor.explore.nativeconfig.AdsCardNativeConfig;
import com.cylalor.explore.style.Style;
import com.cylalor.explore.util.DisplayUtils;
import com.cylalor.explore.util.ExploreAnalyticsUtils;
import com.cylalor.explore.util.Tools;
import com.cylalor.explore.vo.ModuleBaseVo;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdsCardModule extends ExploreModuleBase<AdsCardModule.AdsCardModuleVo> {
    public static final int TYPE = TYPE_ADS_CARD_MODULE;
    private static final int HANDLER_UPDATEADS = 1;
    private LinearLayout explore_ads_ll;
    private int marginBottom = 0;
    private AdsCardNativeConfig adsCardNative;
    private int moduleId;
    private int[] elementGradientValue;

    /**
     * Only HANDLER_UPDATEADS is acted on. The handler runs on the looper of the thread that
     * created the module.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_UPDATEADS:
                    checkShowAds();
                    break;
                default:
                    break;
            }
        }
    };

    // 广告视图尚未加入时隐藏容器，并每秒重新检查一次
    private void checkShowAds() {
        // Pending checks are cleared first, so at most one check is queued however often lifecycle
        // methods call this.
        if (mHandler != null) {
            mHandler.removeMessages(HANDLER_UPDATEADS);
        }
        // Before onCreateView the container is null, so nothing happens and no check is
        // rescheduled.
        if (explore_ads_ll != null) {
            if (explore_ads_ll.getChildCount() > 0) {
                explore_ads_ll.setVisibility(View.VISIBLE);
            } else {
                explore_ads_ll.setVisibility(View.GONE);
                if (mHandler != null) {
                    // The next check runs after 1000 ms. Polling goes on until a child appears or
                    // a stop, recycle or destroy callback removes the message.
                    mHandler.sendEmptyMessageDelayed(HANDLER_UPDATEADS, 1 * 1000);
                }
            }
        }
    }

    public AdsCardModule(Activity activity) {
        super(activity);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // Module and item analytics are sent on every view creation. Without an activity no view
        // is built and null is returned.
        if (mActivity != null) {
            ExploreAnalyticsUtils.logModuleShow(mActivity, moduleId);
            ExploreAnalyticsUtils.logModuleItemShow(mActivity, moduleId, 0, -1, -1);
        } else {
            return null;
        }
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.explore_ads_card, parent, false);
        explore_ads_ll = rootView.findViewById(R.id.h);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) explore_ads_ll.getLayoutParams();
        // marginBottom is in dp and is converted to pixels here; the existing params object is
        // changed in place.
        params.bottomMargin = DisplayUtils.dp2px(mActivity, marginBottom);
        if (elementGradientValue != null) {
            Tools.setGradientBackground(explore_ads_ll, elementGradientValue, 0.0f);
        }
        if (adsCardNative != null && adsCardNative.getAdsCard() != null) {
            // showAds is handed the container to fill, and checkShowAds below sets visibility
            // whether the child is added now or later.
            adsCardNative.getAdsCard().showAds(explore_ads_ll);
        }
        checkShowAds();
        return rootView;
    }

    @Override
    public void onDistory() {
        super.onDistory();
        if (mHandler != null) {
            // Passing null removes every pending message and callback, which ends polling for this
            // module.
            mHandler.removeCallbacksAndMessages(null);
        }

    }

    @Override
    public void onRecycledView() {
        super.onRecycledView();
        if (mHandler != null) {
            mHandler.removeMessages(HANDLER_UPDATEADS);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        checkShowAds();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mHandler != null) {
            mHandler.removeMessages(HANDLER_UPDATEADS);
        }
    }

    @Override
    public void onUpdateView() {
        super.onUpdateView();
        checkShowAds();
    }

    @Override
    public void initData(AdsCardModuleVo module) {
        // A null module leaves the defaults: no margin, no ad config, module id 0 and no gradient.
        if (module != null) {
            marginBottom = module.marginBottom;
            adsCardNative = module.adsCardNative;
            moduleId = module.moduleId;
            elementGradientValue = module.elementGradientValue;
        }
    }

    @Override
    public int getModuleType() {
        return TYPE;
    }

    public static class AdsCardModuleVo extends ModuleBaseVo<AdsCardNativeConfig> {

        private int marginBottom = 0;
        private AdsCardNativeConfig adsCardNative;
        private int moduleId = 0;
        private int[] elementGradientValue;

        @Override
        public boolean init(int moduleId, JSONObject object, ClickEventFactory factory, AdsCardNativeConfig adsCardNative) {
            // Without an ad config the module is rejected before any field is set.
            if (adsCardNative == null) {
                return false;
            }
            this.moduleId = moduleId;
            marginBottom = Tools.getMarginBottom(object);
            // A missing style leaves the gradient unset, and so does bad JSON inside it, which is
            // printed before init continues.
            if (object.has("style")) {
                try {
                    JSONObject style = object.getJSONObject("style");
                    if (style.has("bggradientcolor")) {
                        String value = style.getString("bggradientcolor");
                        elementGradientValue = Style.parseGradientColors(value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            this.adsCardNative = adsCardNative;
            // The module is accepted only when the config actually has an ad card, although the
            // fields above are stored even when this returns false.
            return this.adsCardNative.getAdsCard() != null;
        }

        @Override
        public int getModuleType() {
            return TYPE;
        }

    }
}
