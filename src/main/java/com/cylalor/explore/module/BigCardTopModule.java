/*
 * Builds one large top card for the explore list from a module's JSON. BigCardTopModuleVo.init
 * turns the JSON into text, cover and icon styles plus an optional click event, and rejects
 * configs that lack a usable image. initData stores that vo, and onCreateView inflates one of two
 * layouts, applies the styles to the views and attaches the click handler. initData must be called
 * with an accepted vo before onCreateView; otherwise onCreateView returns null.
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

public final class BigCardTopModule extends ExploreModuleBase<BigCardTopModule.BigCardTopModuleVo> {
    /**
     * Same value as the base constant TYPE_BIGCARD_TOP_MODULE, which is 1.
     */
    public static final int TYPE = TYPE_BIGCARD_TOP_MODULE;

    /**
     * Set only by initData, so it stays null until then and onCreateView gives no view.
     */
    private BigCardTopModuleVo baseVo;

    public BigCardTopModule(Activity activity) {
        super(activity);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // A null return makes ExploreModuleBase.onCreateViewHolder wrap a hidden empty View
        // instead.
        if (parent == null || mActivity == null || baseVo == null) {
            return null;
        }
        ExploreAnalyticsUtils.logModuleShow(mActivity, baseVo.moduleId);
        // These calls run once each time the view is built. When no click event is configured, -1
        // is passed in place of event.getAnalyticsType() and event.getAnalyticsId().
        ExploreAnalyticsUtils.logModuleItemShow(mActivity, baseVo.moduleId, 0, baseVo.event == null ? -1 : baseVo.event.getAnalyticsType(), baseVo.event == null ? -1 : baseVo.event.getAnalyticsId());

        int layout;
        // Layout i is used when LanguagesUtils.getInstance().isRtl returns true for this activity, otherwise the
        // default layout h. Both layouts must hold views with ids a, U, o and r, because the
        // lookups below are used directly.
        if (LanguagesUtils.getInstance().isRtl(mActivity)) {
            layout = R.layout.i;
        } else {
            //默认布局
            layout = R.layout.h;
        }

        // attachToRoot is false, so parent only supplies layout params and the RecyclerView
        // attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        CoverView bg = view.findViewById(R.id.a);
        TextView name_tv = view.findViewById(R.id.U);
        TextView des_tv = view.findViewById(R.id.o);
        IconView icon = view.findViewById(R.id.r);

        //更新视图
        Tools.initCoverView(mActivity, bg, baseVo.cardHeight, false, baseVo.marginBottom);
        Tools.initModuleHeader(view, baseVo.modName, baseVo.modContent);
        if (baseVo.title != null) baseVo.title.apply(name_tv);
        // The description is optional: it is shown only when shortcontent exists and its apply call
        // returns true, otherwise GONE so it takes no space.
        if (baseVo.shortcontent != null && baseVo.shortcontent.apply(des_tv)) {
            des_tv.setVisibility(View.VISIBLE);
        } else {
            des_tv.setVisibility(View.GONE);
        }
        // In bg-with-icon mode a cover image with a non-empty image wins and the icon is hidden.
        // Otherwise the icon is drawn over a gradient taken from iconStyle.gradient. init only accepts a
        // vo that meets one of these two cases.
        if (baseVo.isBgWithIcon) {
            if (baseVo.coverStyle != null && !TextUtils.isEmpty(baseVo.coverStyle.image)) {
                baseVo.coverStyle.apply(bg);
                icon.setVisibility(View.GONE);
            } else {
                if (baseVo.iconStyle != null && !TextUtils.isEmpty(baseVo.iconStyle.image) && baseVo.iconStyle.gradient != null) {
                    if (baseVo.coverStyle != null) baseVo.coverStyle.apply(bg);
                    icon.setShowShadow(baseVo.iconStyle.showShadow);
                    icon.setImage(baseVo.iconStyle.image);
                    icon.setMaxRadius(baseVo.iconStyle.maxRadius);
                    // A fixed radius is applied only when iconStyle.maxRadius is false; iconStyle.radius is
                    // converted through DisplayUtils.dp2px first.
                    if (!baseVo.iconStyle.maxRadius)
                        icon.setRadius(DisplayUtils.dp2px(mActivity, baseVo.iconStyle.radius));
                    // 0x00FFFFFF has alpha 0, so the icon's background is fully transparent and
                    // the gradient set on bg shows through.
                    icon.setBackgroundColor(0x00FFFFFF);
                    bg.setGradient(baseVo.iconStyle.gradient);
                    icon.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // In normal mode init has already rejected any vo whose coverStyle is null or fails
            // isValid(). The icon shows only when iconStyle.apply(icon) returns true.
            if (baseVo.coverStyle != null) {
                baseVo.coverStyle.apply(bg);
            }
            if (baseVo.iconStyle != null && baseVo.iconStyle.apply(icon)) {
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.GONE);
            }
        }
        view.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // With no event configured the card still takes clicks but does nothing.
                if (baseVo != null && baseVo.event != null) {
                    ExploreAnalyticsUtils.logModuleClick(mActivity, baseVo.moduleId);
                    ExploreAnalyticsUtils.logModuleItemClick(mActivity, baseVo.moduleId, 0, baseVo.event.getAnalyticsType(), baseVo.event.getAnalyticsId());
                    // The event first receives the module id and position 0 through setModuleInfo, then execute() is
                    // called.
                    baseVo.event.setModuleInfo(baseVo.moduleId, 0);
                    baseVo.event.execute();
                }
            }
        });
        return view;
    }

    @Override
    public void initData(BigCardTopModuleVo vo) {
        // Only the reference is kept, so later changes to the vo show up on the next onCreateView.
        this.baseVo = vo;
    }

    @Override
    public int getModuleType() {
        return TYPE;
    }

    /**
     * Parsed form of one module's JSON; its fields are read directly by onCreateView.
     */
    public static class BigCardTopModuleVo extends ModuleBaseVo {

        public TextStyle modName;
        public TextStyle modContent;
        public TextStyle title;
        public TextStyle shortcontent;
        public CoverStyle coverStyle;
        public ClickEvent event;
        /**
         * -1 marks that no cardheight was given in style.
         */
        public int cardHeight = -1;
        //此模块距离底部的间距
        public int marginBottom = 0;
        //是否采用背景+icon的模式
        boolean isBgWithIcon = false;
        public IconStyle iconStyle;
        public int moduleId;

        @Override
        public boolean init(int moduleId, JSONObject data, ClickEventFactory eventFactory, Object custom) {
            if (data == null) {
                return false;
            }
            this.moduleId = moduleId;
            try {
                marginBottom = Tools.getMarginBottom(data);
                if (data.has("style")) {
                    JSONObject style = data.getJSONObject("style");
                    if (style.has("cardheight")) {
                        // optInt keeps the -1 default when the value can't be read as an int.
                        cardHeight = style.optInt("cardheight", cardHeight);
                    }
                }
                if (data.has("bgwithicon")) {
                    // Only an exact 1 turns the mode on; 0, 2 or a non-numeric value leave it
                    // false.
                    isBgWithIcon = data.optInt("bgwithicon", 0) == 1;
                }
                JSONObject obj = data.getJSONObject("data");
                if (obj.has("modname")) {
                    modName = StyleFactory.createModNameStyle(obj.getJSONObject("modname"));
                }
                if (obj.has("modcontent")) {
                    modContent = StyleFactory.createModContentStyle(obj.getJSONObject("modcontent"));
                }
                if (obj.has("name")) {
                    title = StyleFactory.createTitleStyle(obj.getJSONObject("name"));

                }
                if (obj.has("shortcontent")) {
                    shortcontent = StyleFactory.createShortContentStyle(obj.getJSONObject("shortcontent"));
                }
                if (obj.has("icon")) {
                    iconStyle = StyleFactory.createIconStyle(obj.getJSONObject("icon"));
                }
                if (obj.has("coverimage")) {
                    coverStyle = StyleFactory.createCoverStyle(obj.getJSONObject("coverimage"));
                }
                // Validation runs after every style is parsed, so a rejected vo may still hold
                // partly filled fields.
                if (isBgWithIcon) {
                    if (coverStyle == null || TextUtils.isEmpty(coverStyle.image)) {
                        if (iconStyle == null || TextUtils.isEmpty(iconStyle.image) || iconStyle.gradient == null) {
                            return false;
                        }
                    }
                } else if (coverStyle == null || !coverStyle.isValid()) {
                    return false;
                }
                // clickevent is optional; without it event stays null and clicks do nothing.
                if (data.has("clickevent")) {
                    event = eventFactory.create(data.getJSONObject("clickevent"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        public int getModuleType() {
            return TYPE_BIGCARD_TOP_MODULE;
        }

    }

}
