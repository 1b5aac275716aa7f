/*
 * Builds one tappable explore card from JSON. The nested value object parses the module's style
 * and data sections into title, name, icon and cover styles plus an optional click event. The
 * module then inflates a layout and applies those styles to it. init must succeed and initData
 * must hand over the object before onCreateView; until then onCreateView returns null. Show
 * analytics fire each time a view is created, while click analytics and the click event fire only
 * when the card is tapped.
 */
package com.cylalor.explore.module;

import android.app.Activity;
import android.graphics.Color;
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
 * 展示一个简单的卡片
 */
public final class SimpleCardModule extends ExploreModuleBase<SimpleCardModule.SimpleCardModuleVo> {

    /**
     * Module type id returned by both the module and its value object, so the two are always
     * paired by the same number.
     */
    public static final int TYPE = TYPE_SIMPLE_CARD_MODULE;

    /**
     * Null until initData runs; onCreateView and the click listener both read it and stop early
     * while it is null.
     */
    private SimpleCardModuleVo baseVo;

    public SimpleCardModule(Activity activity) {
        super(activity);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // A null result means no view can be built, for example when this runs before initData.
        if (parent == null || mActivity == null || baseVo == null) {
            return null;
        }

        ExploreAnalyticsUtils.logModuleShow(mActivity, baseVo.moduleId);
        // The card holds a single item, so the item index is always 0; both action fields are sent
        // as -1 when no click event was parsed.
        ExploreAnalyticsUtils.logModuleItemShow(mActivity, baseVo.moduleId, 0,
                baseVo.event == null ? -1 : baseVo.event.getAnalyticsType()
                , baseVo.event == null ? -1 : baseVo.event.getAnalyticsId()
        );
        int layoutId = R.layout.explore_module_simple_card;
        if (LanguagesUtils.getInstance().isRtl(mActivity)) {
            // 特定语言使用另一套布局
            layoutId = R.layout.explore_module_simple_card_alt;
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        final CoverView cover = itemView.findViewById(R.id.cover_view);
        TextView nameTv = itemView.findViewById(R.id.name_tv);
        final IconView iconView = itemView.findViewById(R.id.icon_iv);

        // 更新卡片高度
        Tools.initCoverView(mActivity, cover, baseVo.cardHeight, false, baseVo.marginBottom);

        Tools.initModuleHeader(itemView, baseVo.modName, baseVo.modContent);

        //更新样式
        if (baseVo.name != null && baseVo.name.apply(nameTv)) {
            nameTv.setVisibility(View.VISIBLE);
        } else {
            nameTv.setVisibility(View.GONE);
        }

        if (baseVo.iconStyle != null && baseVo.iconStyle.apply(iconView)) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setBackgroundColor(Color.TRANSPARENT);
            // Deferred with post so it runs on the view's message queue after this method returns;
            // width and height both become iconSize in dp converted to pixels, e.g. the default 24
            // gives a 24dp square.
            iconView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (iconView == null || baseVo == null) {
                            return;
                        }
                        ViewGroup.LayoutParams lp = iconView.getLayoutParams();
                        if (lp == null) {
                            return;
                        }
                        lp.width = lp.height = DisplayUtils.dp2px(mActivity, baseVo.iconSize);
                        iconView.setLayoutParams(lp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            iconView.setVisibility(View.GONE);
        }

        // init only succeeds with a valid cover, so for a built card this style is normally
        // present.
        if (baseVo.coverStyle != null) {
            baseVo.coverStyle.apply(cover);
        }

        // A tap on a card without a click event does nothing and sends no analytics.
        itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (baseVo == null || baseVo.event == null) {
                    return;
                }
                ExploreAnalyticsUtils.logModuleClick(mActivity, baseVo.moduleId);
                ExploreAnalyticsUtils.logModuleItemClick(mActivity, baseVo.moduleId, 0,
                        baseVo.event.getAnalyticsType(),
                        baseVo.event.getAnalyticsId());

                // The source (module id, item 0) is set before execute so the event carries where
                // it was triggered from.
                baseVo.event.setModuleInfo(baseVo.moduleId, 0);
                baseVo.event.execute();
            }
        });

        return itemView;
    }


    @Override
    public void initData(SimpleCardModuleVo vo) {
        baseVo = vo;
    }

    @Override
    public int getModuleType() {
        return TYPE;
    }

    public static class SimpleCardModuleVo extends ModuleBaseVo {

        /**
         * Card height in dp; kept at 88 when style has no numeric cardheight.
         */
        public int cardHeight = 88;

        public TextStyle modName;

        public TextStyle modContent;

        public CoverStyle coverStyle;

        public TextStyle name;

        public IconStyle iconStyle;

        /**
         * Icon edge length in dp; kept at 24 unless icon.size is given.
         */
        public int iconSize = 24;

        public ClickEvent event;

        public int moduleId;

        public int marginBottom = 0;

        @Override
        public boolean init(int moduleId, JSONObject moduleData, ClickEventFactory factory, Object obj) {
            if (moduleData == null) {
                return false;
            }
            this.moduleId = moduleId;

            try {
                marginBottom = Tools.getMarginBottom(moduleData);

                if (moduleData.has("style")) {
                    JSONObject style = moduleData.getJSONObject("style");
                    if (style.has("cardheight")) {
                        // optInt keeps the current default when the value is not a number.
                        cardHeight = style.optInt("cardheight", cardHeight);
                    }
                }

                JSONObject data = moduleData.getJSONObject("data");
                if (data.has("modname")) {
                    modName = StyleFactory.createModNameStyle(data.getJSONObject("modname"));
                }
                if (data.has("modcontent")) {
                    modContent = StyleFactory.createModContentStyle(data.getJSONObject("modcontent"));
                }

                if (data.has("name")) {
                    name = StyleFactory.createTitleStyle(data.getJSONObject("name"));
                }
                if (data.has("icon")) {
                    JSONObject iconObj = data.getJSONObject("icon");
                    iconStyle = StyleFactory.createIconStyle(iconObj);
                    iconSize = iconObj.optInt("size", iconSize);
                }

                if (data.has("coverimage")) {
                    coverStyle = StyleFactory.createCoverStyle(data.getJSONObject("coverimage"));
                }

                // The cover decides success: without a valid cover the click event is never
                // created and the module is rejected.
                if (coverStyle != null && coverStyle.isValid()) {
                    if (moduleData.has("clickevent")) {
                        JSONObject clickEvent = moduleData.getJSONObject("clickevent");
                        event = factory.create(clickEvent);
                    }
                    return true;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return false;
        }

        @Override
        public int getModuleType() {
            return SimpleCardModule.TYPE;
        }
    }
}
