/*
 * Turns one JSON module entry into title, short text, header, icon, cover and optional button
 * styles plus a click event, then builds a card view from them. BigCardBottomModuleVo.init fills
 * the value object and rejects entries that lack a usable cover; the host hands that object to
 * initData, and only after that does onCreateView produce a view. onCreateView logs show
 * analytics, picks an LTR or RTL layout, binds each style to its view and attaches a click
 * listener that logs the click and runs the stored event. The value object held in baseVo is the
 * only state shared between these steps.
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
public final class BigCardBottomModule extends ExploreModuleBase<BigCardBottomModule.BigCardBottomModuleVo> {

    /**
     * Both getModuleType methods return this constant, so the value object and the module always
     * report the same type.
     */
    public static final int TYPE = TYPE_BIGCARD_BOTTOM_MODULE;
    /**
     * Set only by initData; onCreateView and the click listener both read it, and onCreateView
     * returns null while it is still null.
     */
    private BigCardBottomModuleVo baseVo;

    public BigCardBottomModule(Activity activity) {
        super(activity);
    }

    /**
     * Parsed form of one module entry; every field is filled by init, and any optional key that is
     * absent leaves its field null or at its default.
     */
    public static class BigCardBottomModuleVo extends ModuleBaseVo {
        public TextStyle title;//大卡标题
        public IconStyle iconStyle;//封面icon，没有则不显示
        public IconStyle buttonBg;//按钮背景，不为null才显示
        public TextStyle buttonText;//按钮文本

        public CoverStyle coverStyle;//封面
        public TextStyle modName;
        public TextStyle modContent;
        public TextStyle shortcontent;//短文

        public ClickEvent event;
        public int moduleId = 0;
        /**
         * Stays -1 unless style.cardheight is present; it is handed to Tools.initCoverView as the
         * card height.
         */
        public int cardHeight = -1;
        public int marginBottom = 0;
        /**
         * Package-private, and true only when bgwithicon is exactly 1; it selects both the
         * acceptance rule in init and the cover/icon branch in onCreateView.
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
                        // The current value is the fallback, so a cardheight that is not a number
                        // leaves the field at -1.
                        cardHeight = jStyle.optInt("cardheight", this.cardHeight);
                    }
                }

                if (jObj.has("bgwithicon")) {
                    isBgWithIcon = jObj.optInt("bgwithicon", 0) == 1;
                }

                // Required key: when data is missing, getJSONObject throws, control jumps to the
                // catch, and init returns false.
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

                if (data.has("icon")) {
                    iconStyle = StyleFactory.createIconStyle(data.getJSONObject("icon"));
                }

                // Button text is parsed only when the background is valid, so an invalid
                // background always leaves buttonText null.
                if (data.has("buttonbg")) {
                    buttonBg = new IconStyle(data.getJSONObject("buttonbg"));
                    if (buttonBg.isValid() && data.has("buttontext")) {
                        buttonText = StyleFactory.createButtonTextStyle(data.getJSONObject("buttontext"));
                    }
                }

                if (data.has("coverimage")) {
                    coverStyle = StyleFactory.createCoverStyle(data.getJSONObject("coverimage"));
                }

                // The empty branches are acceptance tests. With bgwithicon, the entry passes if
                // the cover has a non-empty image, or if the icon has both an image and a
                // gradient. Without it, the cover must pass isValid. Anything else rejects the
                // whole module.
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

                // Optional; when it is absent, event stays null, show logging reports -1 for type
                // and id, and clicks do nothing.
                if (jObj.has("clickevent")) {
                    event = clickEventFactory.create(jObj.getJSONObject("clickevent"));
                }

                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached only after a JSONException; fields assigned before the failing key keep
            // their values.
            return false;
        }

        @Override
        public int getModuleType() {
            return BigCardBottomModule.TYPE;
        }
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        if (parent == null || mActivity == null || baseVo == null) {
            return null;
        }

        ExploreAnalyticsUtils.logModuleShow(mActivity, baseVo.moduleId);
        // The item is logged at position 0 because the card holds a single item; -1 stands in for
        // the type and id when there is no event.
        ExploreAnalyticsUtils.logModuleItemShow(mActivity, baseVo.moduleId, 0, baseVo.event == null ? -1 : baseVo.event.getAnalyticsType(), baseVo.event == null ? -1 : baseVo.event.getAnalyticsId());

        int layoutId = R.layout.explore_module_big_card_bottom;
        if (LanguagesUtils.getInstance().isRtl(mActivity)) {
            layoutId = R.layout.explore_module_big_card_bottom_rtl;
        }
        // attachToRoot is false, so the parent only supplies layout params and the caller adds the
        // view itself.
        View root = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);

        CoverView coverView = root.findViewById(R.id.cover_view);

        TextView titleTv = root.findViewById(R.id.tv_title);
        TextView shortcontentTv = root.findViewById(R.id.tv_short_content);

        TextView buttonTv = root.findViewById(R.id.tv_button);

        IconView iconView = root.findViewById(R.id.iv_icon);
        IconView buttonIconView = root.findViewById(R.id.iv_button_bg);

        Tools.initCoverView(mActivity, coverView, baseVo.cardHeight, false,baseVo.marginBottom);
        Tools.initModuleHeader(root, baseVo.modName, baseVo.modContent);

        if (baseVo.title != null) baseVo.title.apply(titleTv);

        // The boolean returned by apply decides visibility, so short text that is missing or
        // rejected collapses with GONE.
        if (baseVo.shortcontent != null && baseVo.shortcontent.apply(shortcontentTv)) {
            shortcontentTv.setVisibility(View.VISIBLE);
        } else {
            shortcontentTv.setVisibility(View.GONE);
        }

        // Mirrors the acceptance rule in init: a cover image takes priority over the
        // icon-plus-gradient form.
        if (baseVo.isBgWithIcon) {
            if (baseVo.coverStyle != null && !TextUtils.isEmpty(baseVo.coverStyle.image)) {
                baseVo.coverStyle.apply(coverView);
                iconView.setVisibility(View.GONE);
            } else if (baseVo.iconStyle != null && !TextUtils.isEmpty(baseVo.iconStyle.image) && baseVo.iconStyle.gradient != null) {
                if (baseVo.coverStyle != null) baseVo.coverStyle.apply(coverView);
                iconView.setShowShadow(baseVo.iconStyle.showShadow);
                iconView.setImage(baseVo.iconStyle.image);
                iconView.setMaxRadius(baseVo.iconStyle.maxRadius);
                // An explicit radius, converted from dp to px, is used only when the maximum
                // radius is off.
                if (!baseVo.iconStyle.maxRadius) {
                    iconView.setRadius(DisplayUtils.dp2px(mActivity, baseVo.iconStyle.radius));
                }
                // Alpha is zero, so the icon view draws no background of its own over the cover
                // gradient.
                iconView.setBackgroundColor(0x00FFFFFF);

                coverView.setGradient(baseVo.iconStyle.gradient);
                iconView.setVisibility(View.VISIBLE);
            }
        } else {
            if (baseVo.coverStyle != null) {
                baseVo.coverStyle.apply(coverView);
            }

            if (baseVo.iconStyle != null && baseVo.iconStyle.apply(iconView)) {
                iconView.setVisibility(View.VISIBLE);
            } else {
                iconView.setVisibility(View.GONE);
            }
        }

        // The text is bound only when the button background applied, so text never appears without
        // its background.
        if (baseVo.buttonBg != null && baseVo.buttonBg.apply(buttonIconView)) {
            buttonIconView.setVisibility(View.VISIBLE);

            if (baseVo.buttonText != null && baseVo.buttonText.apply(buttonTv)) {
                buttonTv.setVisibility(View.VISIBLE);
            } else {
                buttonTv.setVisibility(View.GONE);
            }
        } else {
            // INVISIBLE still reserves the button's space, unlike the GONE used for the other
            // optional views.
            buttonIconView.setVisibility(View.INVISIBLE);
        }

        root.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // The listener reads the baseVo field when the click happens, not when the view
                // was built, so a later initData changes what the click runs.
                if (baseVo != null && baseVo.event != null) {
                    ExploreAnalyticsUtils.logModuleClick(mActivity, baseVo.moduleId);
                    ExploreAnalyticsUtils.logModuleItemClick(mActivity, baseVo.moduleId, 0, baseVo.event.getAnalyticsType(), baseVo.event.getAnalyticsId());

                    // Module id and position 0 are attached before execute, so the event runs with
                    // this module's context.
                    baseVo.event.setModuleInfo(baseVo.moduleId, 0);
                    baseVo.event.execute();
                }
            }
        });
        return root;
    }

    @Override
    public void initData(BigCardBottomModuleVo vo) {
        // Stores the reference only; call this before onCreateView, which reads the fields at
        // build time.
        baseVo = vo;
    }

    @Override
    public int getModuleType() {
        return TYPE;
    }
}
