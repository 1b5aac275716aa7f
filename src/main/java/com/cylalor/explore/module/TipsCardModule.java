/*
 * Renders a tips card whose title, body text and image come from a native config object rather
 * than from JSON. JSON only supplies the module heading, subheading, more-link style and bottom
 * margin. init rejects the module unless the config carries both tips info and an action listener.
 * onCreateView then styles the card, hands the image view to that listener to fill, and routes
 * more-link and card taps back to it with analytics.
 */
package com.cylalor.explore.module;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalor.explore.R;
import com.cylalor.explore.clickevent.ClickEventFactory;
import com.cylalor.explore.nativeconfig.TipsNativeConfig;
import com.cylalor.explore.style.StyleFactory;
import com.cylalor.explore.style.TextStyle;
import com.cylalor.explore.util.DisplayUtils;
import com.cylalor.explore.util.ExploreAnalyticsUtils;
import com.cylalor.explore.util.LanguagesUtils;
import com.cylalor.explore.util.Tools;
import com.cylalor.explore.vo.ModuleBaseVo;
import com.cylalor.explore.vo.TipsInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提示卡片
 */
public final class TipsCardModule extends ExploreModuleBase<TipsCardModule.TipsModuleVo> {

    /**
     * Module type id shared by the module and its value object.
     */
    public static final int TYPE = TYPE_TIPS_CARD_MODULE;

    private TipsModuleVo baseVo;

    public TipsCardModule(Activity activity) {
        super(activity);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // No view is built without data and a listener, because image binding and both tap
        // handlers depend on the listener.
        if (baseVo == null || baseVo.tipsActionListener == null || mActivity == null) {
            return null;
        }
        ExploreAnalyticsUtils.logModuleShow(mActivity, baseVo.moduleId);
        // A tips card has no click event, so both action fields are sent as -1.
        ExploreAnalyticsUtils.logModuleItemShow(mActivity, baseVo.moduleId, 0, -1, -1);
        int layoutId = R.layout.explore_module_tips_card;
        if (LanguagesUtils.getInstance().isRtl(mActivity)) {
            // 特定语言使用另一套布局
            layoutId = R.layout.explore_module_tips_card_alt;
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        final ImageView coverImage = itemView.findViewById(R.id.tips_iv);
        TextView titleTv = itemView.findViewById(R.id.name_tv);
        TextView contentView = itemView.findViewById(R.id.content_tv);
        TextView moreLink = itemView.findViewById(R.id.more_tv);
        LinearLayout root = itemView.findViewById(R.id.card_layout);

        // The root margins are set in code: left and right come from the page style's side margin,
        // top is a fixed 20dp, and bottom comes from marginBottom.
        int padding = DisplayUtils.dp2px(mActivity, StyleFactory.getGlobalStyle().margin);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DisplayUtils.dp2px(mActivity, 20.0F);
        layoutParams.leftMargin = padding;
        layoutParams.rightMargin = padding;
        layoutParams.bottomMargin = DisplayUtils.dp2px(mActivity, baseVo.marginBottom);
        root.setLayoutParams(layoutParams);

        // 更新样式
        TextStyle titleStyle = StyleFactory.createTitleStyle(baseVo.mTipsInfo.title);

        titleStyle.apply(titleTv);

        // The content is hidden both when the tips info has no content and when applying its style
        // fails.
        if (baseVo.mTipsInfo.content != null) {
            TextStyle contentStyle = StyleFactory.createContentStyle(baseVo.mTipsInfo.content);
            if (contentStyle.apply(contentView)) {
                contentView.setVisibility(View.VISIBLE);
            } else {
                contentView.setVisibility(View.GONE);
            }
        } else {
            contentView.setVisibility(View.GONE);
        }

        // Falls back to the string resource when the JSON gave no module name or an empty one;
        // this writes into baseVo, so later calls reuse the filled-in style.
        if (baseVo.moduleName == null) {
            baseVo.moduleName = new TextStyle(mActivity.getString(R.string.tips_module_name));
        }
        if (TextUtils.isEmpty(baseVo.moduleName.text)) {
            baseVo.moduleName.text = mActivity.getString(R.string.tips_module_name);
        }

        Tools.initModuleHeader(itemView, baseVo.moduleName, baseVo.moduleContent);

        if (baseVo.moreLink != null && baseVo.moreLink.apply(moreLink)) {
            moreLink.setVisibility(View.VISIBLE);
        } else {
            moreLink.setVisibility(View.GONE);
        }

        // Loading the picture into the image view is left entirely to the listener.
        if (baseVo != null && baseVo.tipsActionListener != null) {
            baseVo.tipsActionListener.onBindImage(coverImage);
        }


        // The more link has its own listener and sends more-click analytics.
        moreLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (baseVo == null || baseVo.tipsActionListener == null) {
                    return;
                }
                ExploreAnalyticsUtils.sendMoreClick(mActivity, baseVo.moduleId);
                baseVo.tipsActionListener.onMoreClick();
            }
        });

        // A card tap passes the image view to the listener, as it was bound in onBindImage.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (baseVo == null || baseVo.tipsActionListener == null) {
                    return;
                }
                ExploreAnalyticsUtils.logModuleClick(mActivity, baseVo.moduleId);
                baseVo.tipsActionListener.onCardClick(coverImage);
            }
        });


        return itemView;
    }


    @Override
    public void initData(TipsModuleVo vo) {
        baseVo = vo;
    }

    @Override
    public int getModuleType() {
        return TYPE;
    }

    public static class TipsModuleVo extends ModuleBaseVo<TipsNativeConfig> {
        /**
         * Set only by init from the native config or from JSON; styles stay null when their keys
         * are absent.
         */
        private TipsInfo mTipsInfo;
        private TipsNativeConfig.TipsActionListener tipsActionListener;
        private TextStyle moduleName;
        private TextStyle moduleContent;
        private TextStyle moreLink;
        public int moduleId;
        public int marginBottom = 0;

        @Override
        public boolean init(int moduleId, JSONObject moduleData, ClickEventFactory factory, TipsNativeConfig config) {
            if (config == null || config.getTipsInfo() == null) {
                return false;
            }
            tipsActionListener = config.getTipsActionListener();

            if (tipsActionListener == null) {
                return false;
            }
            this.moduleId = moduleId;

            mTipsInfo = config.getTipsInfo();

            // Read before the data section, so the margin is kept even if parsing data fails.
            marginBottom = Tools.getMarginBottom(moduleData);

            try {
                JSONObject data = moduleData.getJSONObject("data");
                if (data.has("modname")) {
                    moduleName = StyleFactory.createModNameStyle(data.getJSONObject("modname"));
                }
                if (data.has("modcontent")) {
                    moduleContent = StyleFactory.createModContentStyle(data.getJSONObject("modcontent"));
                }
                if (data.has("morelink")) {
                    moreLink = StyleFactory.createMoreLinkStyle(data.getJSONObject("morelink"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public int getModuleType() {
            return TipsCardModule.TYPE;
        }
    }
}
