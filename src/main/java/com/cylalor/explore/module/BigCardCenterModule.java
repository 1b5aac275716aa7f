/*
 * Turns one JSON module entry into title, short text, header, icon and cover styles plus a click
 * event, then builds a card view from them without a button. ModuleVo.init parses the entry and
 * rejects it when no usable cover is present; the host passes the result to initData, and
 * onCreateView then binds it to an LTR or RTL layout. While binding, onCreateView logs show
 * analytics and attaches a click listener that logs the click and runs the event. The value object
 * kept in baseVo is the only state these steps share.
 */
package com.cylalor.explore.module;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylalor.explore.R;
import com.cylalor.explore.clickevent.ClickEvent;
import com.cylalor.explore.clickevent.ClickEventFactory;
import com.cylalor.explore.style.CoverStyle;
import com.cylalor.explore.style.IconStyle;
import com.cylalor.explore.style.StyleFactory;
import com.cylalor.explore.style.TextStyle;
import com.cylalor.explore.util.DisplayUtils;
import com.cylalor.explore.util.ExploreAnalyticsUtils;
import com.cylalor.explore.util.LanguagesUtils;
import com.cylalor.explore.util.NoDoubleClickListener;
import com.cylalor.explore.util.Tools;
import com.cylalor.explore.view.CoverView;
import com.cylalor.explore.view.IconView;
import com.cylalor.explore.vo.ModuleBaseVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单个横幅模块
 */
public final class BigCardCenterModule extends ExploreModuleBase<BigCardCenterModule.ModuleVo> {
    /**
     * Both getModuleType methods return this constant, so the value object and the module agree on
     * the type.
     */
    public static final int TYPE = TYPE_BIGCARD_CENTER_MODULE;
    /**
     * Set only by initData; onCreateView and the click listener read it, and a null value makes
     * onCreateView return null.
     */
    private ModuleVo baseVo;

    public BigCardCenterModule(Activity activity) {
        super(activity);
    }

    /**
     * Parsed form of one card entry; optional keys that are absent leave their fields null or at
     * their defaults.
     */
    public static class ModuleVo extends ModuleBaseVo {
        public TextStyle title;//大卡标题
        public IconStyle iconStyle;//封面icon，没有则不显示

        public CoverStyle coverStyle;//封面
        public TextStyle modName;
        public TextStyle modContent;
        public TextStyle shortcontent;//短文

        public ClickEvent event;
        public int moduleId;
        public int cardHeight = -1;
        public int marginBottom = 0;
        /**
         * True only when bgwithicon equals 1; it switches both the acceptance test in init and the
         * rendering branch in onCreateView.
         */
        boolean isBgWithIcon = false;

        @Override
        public boolean init(int moduleId, JSONObject jObj, ClickEventFactory clickEventFactory, Object extra) {
            if (jObj == null) return false;
            this.moduleId = moduleId;

            try {
                marginBottom = Tools.getMarginBottom(jObj);

                if (jObj.has("style")) {
                    JSONObject jStyle = jObj.getJSONObject("style");

                    if (jStyle.has("cardheight")) {
                        // The existing value is the fallback, so a non-numeric cardheight keeps -1
                        // for Tools.initCoverView.
                        cardHeight = jStyle.optInt("cardheight", this.cardHeight);
                    }
                }

                if (jObj.has("bgwithicon")) {
                    this.isBgWithIcon = jObj.optInt("bgwithicon", 0) == 1;
                }

                // Required: a missing data key throws, and control goes to the catch, which
                // returns false.
                JSONObject data = jObj.getJSONObject("data");

                if (data.has("name")) {
                    title = StyleFactory.createTitleStyle(data.getJSONObject("name"));
                }

                if (data.has("modname")) {
                    modName = StyleFactory.createModNameStyle(data.getJSONObject("modname"));
                }

                if (data.has("modcontent")) {
                    modContent = StyleFactory.createModContentStyle(data.getJSONObject("modcontent"));
                }

                if (data.has("shortcontent")) {
                    shortcontent = StyleFactory.createShortContentStyle(data.getJSONObject("shortcontent"));
                }

                if (data.has("coverimage")) {
                    coverStyle = StyleFactory.createCoverStyle(data.getJSONObject("coverimage"));
                }

                if (data.has("icon")) {
                    iconStyle = StyleFactory.createIconStyle(data.getJSONObject("icon"));
                }

                // The empty branches act as pass conditions. With bgwithicon, either a non-empty
                // cover image or an icon with both image and gradient is enough. Otherwise
                // coverStyle.isValid must hold, and any other entry is rejected.
                if (isBgWithIcon) {
                    if (coverStyle != null && !TextUtils.isEmpty(coverStyle.image)) {
                    } else if (iconStyle != null && !TextUtils.isEmpty(iconStyle.image) && iconStyle.gradient != null) {
                    } else {
                        return false;
                    }
                } else {
                    if (coverStyle != null && coverStyle.isValid()) {
                    } else {
                        return false;
                    }
                }

                // Optional; a null event makes show logging report -1 and turns clicks into
                // no-ops.
                if (jObj.has("clickevent")) {
                    event = clickEventFactory.create(jObj.getJSONObject("clickevent"));
                }

                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached only after a caught JSONException; fields parsed before the failure stay
            // assigned.
            return false;
        }

        @Override
        public int getModuleType() {
            return BigCardCenterModule.TYPE;
        }
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        if (parent == null || mActivity == null || baseVo == null) {
            return null;
        }

        ExploreAnalyticsUtils.logModuleShow(mActivity, baseVo.moduleId);
        // Position 0 is used because the card is a single item; -1 replaces the analytics type and
        // id when no event exists.
        ExploreAnalyticsUtils.logModuleItemShow(mActivity, baseVo.moduleId, 0, baseVo.event == null ? -1 : baseVo.event.getAnalyticsType(), baseVo.event == null ? -1 : baseVo.event.getAnalyticsId());

        int layoutId = R.layout.explore_module_big_card_center;
        if (LanguagesUtils.getInstance().isRtl(mActivity)) {
            layoutId = R.layout.explore_module_big_card_center_rtl;
        }
        // Not attached here, so the caller is responsible for adding the returned view to the
        // parent.
        View root = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);

        CoverView coverView = root.findViewById(R.id.cover_view);

        TextView titleTv = root.findViewById(R.id.tv_title);
        TextView shortcontentTv = root.findViewById(R.id.tv_short_content);

        IconView iconView = root.findViewById(R.id.iv_icon);

        Tools.initCoverView(mActivity, coverView, baseVo.cardHeight, false,baseVo.marginBottom);
        Tools.initModuleHeader(root, baseVo.modName, baseVo.modContent);

        if (baseVo.title != null) baseVo.title.apply(titleTv);

        // Visibility follows the result of apply, so missing or rejected short text is removed
        // from the layout.
        if (baseVo.shortcontent != null && baseVo.shortcontent.apply(shortcontentTv)) {
            shortcontentTv.setVisibility(View.VISIBLE);
        } else {
            shortcontentTv.setVisibility(View.GONE);
        }

        // Same priority as in init: a cover image wins, and only otherwise are the icon and
        // gradient shown.
        if (baseVo.isBgWithIcon) {
            if (baseVo.coverStyle != null && !TextUtils.isEmpty(baseVo.coverStyle.image)) {
                baseVo.coverStyle.apply(coverView);
                iconView.setVisibility(View.GONE);
            } else if (baseVo.iconStyle != null && !TextUtils.isEmpty(baseVo.iconStyle.image) && baseVo.iconStyle.gradient != null) {
                if (baseVo.coverStyle != null) baseVo.coverStyle.apply(coverView);
                iconView.setShowShadow(baseVo.iconStyle.showShadow);
                iconView.setImage(baseVo.iconStyle.image);
                iconView.setMaxRadius(baseVo.iconStyle.maxRadius);
                // The explicit radius, converted from dp to px, applies only when the maximum
                // radius is disabled.
                if (!baseVo.iconStyle.maxRadius) {
                    iconView.setRadius(DisplayUtils.dp2px(mActivity, baseVo.iconStyle.radius));
                }
                // Fully transparent, so the gradient set on the cover shows behind the icon.
                iconView.setBackgroundColor(0x00FFFFFF);

                coverView.setGradient(baseVo.iconStyle.gradient);
                iconView.setVisibility(View.VISIBLE);
            }
        } else {
            if (baseVo.coverStyle != null) {
                baseVo.coverStyle.apply(coverView);
            }

            // When bgwithicon is off, the icon is optional and shown only when its style applies
            // successfully.
            if (baseVo.iconStyle != null && baseVo.iconStyle.apply(iconView)) {
                iconView.setVisibility(View.VISIBLE);
            } else {
                iconView.setVisibility(View.GONE);
            }
        }

        root.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // baseVo is read when the click happens, so a later initData replaces the event
                // that runs.
                if (baseVo != null && baseVo.event != null) {
                    ExploreAnalyticsUtils.logModuleClick(mActivity, baseVo.moduleId);
                    ExploreAnalyticsUtils.logModuleItemClick(mActivity, baseVo.moduleId, 0, baseVo.event.getAnalyticsType(), baseVo.event.getAnalyticsId());

                    // Attaches the module id and position 0 to the event before executing it.
                    baseVo.event.setModuleInfo(baseVo.moduleId, 0);
                    baseVo.event.execute();
                }
            }
        });
        return root;
    }

    @Override
    public void initData(ModuleVo vo) {
        // Keeps the reference only; it must be called before onCreateView for any view to be
        // built.
        baseVo = vo;
    }

    @Override
    public int getModuleType() {
        return TYPE;
    }
}
