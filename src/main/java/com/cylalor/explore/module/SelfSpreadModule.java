/*
 * Hosts a promotion area whose content comes from an outside listener, and shows its header and
 * container only once that container has child views. The vo gets the listener from
 * SelfSpreadNativeConfig during init; onCreateView passes the empty container to the listener and
 * then calls checkShowSelfSpread. While the container is empty, that check hides both views and
 * re-posts itself through mHandler every second. The lifecycle methods start and stop this
 * polling: onStart and onUpdateView check again, and onStop, onRecycledView and onDistory cancel
 * pending polls.
 */
package com.cylalor.explore.module;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalor.explore.R;
import com.cylalor.explore.clickevent.ClickEventFactory;
import com.cylalor.explore.nativeconfig.SelfSpreadNativeConfig;
import com.cylalor.explore.style.StyleFactory;
import com.cylalor.explore.style.TextStyle;
import com.cylalor.explore.util.DisplayUtils;
import com.cylalor.explore.util.ExploreAnalyticsUtils;
import com.cylalor.explore.util.LanguagesUtils;
import com.cylalor.explore.util.LogProxy;
import com.cylalor.explore.util.Tools;
import com.cylalor.explore.vo.ModuleBaseVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义推广
 */
public final class SelfSpreadModule extends ExploreModuleBase<SelfSpreadModule.SelfSpreadModuleVo> {

    /**
     * Module type id, returned by both the module and its vo.
     */
    public static final int TYPE = TYPE_SELF_SPREAD_MODULE;
    /**
     * The only message mHandler handles; each one triggers a new visibility check.
     */
    private static final int HANDLER_UPDATEADS = 1;
    private RelativeLayout explore_selfspread_rl;
    private TextView head;
    private SelfSpreadModuleVo baseVo;

    public SelfSpreadModule(Activity activity) {
        super(activity);
    }

    /**
     * Created with the no-argument Handler constructor, so it posts to the looper of the thread
     * that builds this module.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HANDLER_UPDATEADS) {
                checkShowSelfSpread();
            }
        }
    };

    /**
     * Drops any pending poll first, so however many times this is called, at most one delayed
     * check is queued.
     */
    private void checkShowSelfSpread() {
        LogProxy.log("checkShowAds");
        if (mHandler != null) {
            mHandler.removeMessages(HANDLER_UPDATEADS);
        }
        if (head == null || explore_selfspread_rl == null) {
            return;
        }

        // Child count is the only sign the listener has filled the container; what the child is
        // does not matter.
        if (explore_selfspread_rl.getChildCount() > 0) {
            LogProxy.log("checkShowAds:Visible");
            head.setVisibility(View.VISIBLE);
            explore_selfspread_rl.setVisibility(View.VISIBLE);
        } else {
            LogProxy.log("checkShowAds:Gone");
            head.setVisibility(View.GONE);
            explore_selfspread_rl.setVisibility(View.GONE);
            // poll again until the container has content
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(HANDLER_UPDATEADS, 1000);
            }
        }
    }

    /**
     * Returns null until initData has supplied a vo, so no polling starts for a module without
     * data.
     */
    @Override
    public View onCreateView(ViewGroup viewGroup) {
        if (null != baseVo && null != mActivity) {
            ExploreAnalyticsUtils.logModuleShow(mActivity, baseVo.moduleId);
            // Counts one item show at position 0 with -1 type and id, since the promotion has no
            // click event of its own.
            ExploreAnalyticsUtils.logModuleItemShow(mActivity, baseVo.moduleId, 0, -1L, -1L);
            int layout = R.layout.O;
            if (LanguagesUtils.getInstance().isRtl(mActivity)) {
                layout = R.layout.P;
            }
            LinearLayout ll = (LinearLayout) LayoutInflater.from(viewGroup.getContext())
                .inflate(layout, viewGroup, false);
            head = ll.findViewById(R.id.H);
            explore_selfspread_rl = ll.findViewById(R.id.G);

            LinearLayout.LayoutParams layoutParamsAds = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
            int margin = StyleFactory.getGlobalStyle().margin;
            if (LanguagesUtils.getInstance().isRtl(mActivity)) {
                layoutParamsAds.rightMargin = DisplayUtils.dp2px(mActivity, margin);
            } else {
                layoutParamsAds.leftMargin = DisplayUtils.dp2px(mActivity, margin);
            }
            layoutParamsAds.bottomMargin = DisplayUtils.dp2px(mActivity, baseVo.marginBottom);
            explore_selfspread_rl.setLayoutParams(layoutParamsAds);
            // Falls back to the built-in R.string.explore_self_spread_title title when the JSON gave no module name or
            // gave an empty text.
            if (null == baseVo.moduleName) {
                baseVo.moduleName = new TextStyle(mActivity.getString(R.string.explore_self_spread_title));
            }
            if (TextUtils.isEmpty(baseVo.moduleName.text)) {
                baseVo.moduleName.text = mActivity.getString(R.string.explore_self_spread_title);
            }
            baseVo.moduleName.apply(head);
            // The listener fills the container itself; this module only watches its child count.
            if (null != baseVo.selfSpreadNativeConfigListener) {
                baseVo.selfSpreadNativeConfigListener.addSelfSpreadView(explore_selfspread_rl);
            }
            // Runs once right away, so content added during addSelfSpreadView shows without
            // waiting a second.
            checkShowSelfSpread();
            return ll;
        } else {
            return null;
        }
    }

    @Override
    public void initData(SelfSpreadModuleVo baseVo) {
        this.baseVo = baseVo;
    }

    @Override
    public void onDistory() {
        LogProxy.log("onDistory");
        super.onDistory();
        // Passing null removes every pending message and callback, not just the poll.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * A recycled view stops polling but keeps its references; onUpdateView or onStart will check
     * again.
     */
    @Override
    public void onRecycledView() {
        LogProxy.log("onRecycledView");
        super.onRecycledView();
        if (mHandler != null) {
            mHandler.removeMessages(HANDLER_UPDATEADS);
        }
    }


    /**
     * 显示view的时候才需要重新加载
     */
    @Override
    public void onStart() {
        super.onStart();
        checkShowSelfSpread();
    }

    /**
     * 不显示view的时候移除handler的轮询
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mHandler != null) {
            mHandler.removeMessages(HANDLER_UPDATEADS);
        }
    }

    /**
     * Checks again, which restarts the poll if the container is still empty.
     */
    @Override
    public void onUpdateView() {
        LogProxy.log("onUpdateView");
        super.onUpdateView();
        checkShowSelfSpread();
    }

    @Override
    public int getModuleType() {
        return TYPE;
    }

    /**
     * Parsed model: bottom margin, id, module name and the listener taken from the native config.
     */
    public static class SelfSpreadModuleVo extends
        ModuleBaseVo<SelfSpreadNativeConfig> {

        private SelfSpreadNativeConfig.SelfSpreadNativeConfigListener selfSpreadNativeConfigListener;
        private int marginBottom = 0;
        public int moduleId;
        private TextStyle moduleName;

        @Override
        public boolean init(int moduleId, JSONObject jsonObject,
            ClickEventFactory clickEventFactory,
            SelfSpreadNativeConfig nativeConfig) {
            // Without a native config or its listener nothing could fill the container, so init
            // fails.
            if (null == nativeConfig) {
                return false;
            }
            this.moduleId = moduleId;
            marginBottom = Tools.getMarginBottom(jsonObject);
            // The listener is taken at parse time, so a later change in the config does not reach
            // this vo.
            selfSpreadNativeConfigListener = nativeConfig.getListener();
            if (null == selfSpreadNativeConfigListener) {
                return false;
            }
            // A missing "data" or "modname" is only logged and moduleName stays null, which
            // onCreateView then fills with the default title.
            try {
                JSONObject object = jsonObject.getJSONObject("data");
                JSONObject objectText = object.getJSONObject("modname");
                moduleName = StyleFactory.createModNameStyle(objectText);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Succeeds whenever a listener exists, even if the name could not be parsed.
            return true;
        }

        @Override
        public int getModuleType() {
            return TYPE;
        }
    }
}
