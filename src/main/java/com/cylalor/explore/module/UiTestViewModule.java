/*
 * Shows a status panel for the explore UI test helper. onCreateView creates a Handler and posts an
 * update that sets a status text and the helper's current message, and it repeats every second
 * while the helper reports downloading. The lifecycle callbacks stop and restart this polling, and
 * the value object accepts any module without reading its config.
 */
package com.cylalor.explore.module;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylalor.explore.R;
import com.cylalor.explore.clickevent.ClickEventFactory;
import com.cylalor.explore.util.ExploreUITestDateUtils;
import com.cylalor.explore.vo.ModuleBaseVo;

import org.json.JSONObject;

public final class UiTestViewModule extends ExploreModuleBase<UiTestViewModule.UiTestViewVo> {
    public static final int TYPE = 99999;
    /**
     * Message code for one status refresh.
     */
    private static final int HANLDER_UPDATE = 1;
    private Handler mHanlder;

    public UiTestViewModule(Activity activity) {
        super(activity);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.a0, parent, false);
        final TextView explore_statue_tv = view.findViewById(R.id.N);
        final TextView explore_message_tv = view.findViewById(R.id.t);
        // Built without a Looper, so it posts to the looper of the thread running onCreateView;
        // each call replaces the field.
        mHanlder = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == HANLDER_UPDATE) {
                    // Reschedules itself only while downloading. Once downloading stops, one last
                    // text is set and polling ends until onResume restarts it.
                    if (ExploreUITestDateUtils.ExploreUITestStatusHelper.getInstance().isDownloading()) {
                        explore_statue_tv.setText("正在下载");
                        mHanlder.sendEmptyMessageDelayed(HANLDER_UPDATE, 1000);
                    } else {
                        explore_statue_tv.setText("正在加载");
                    }
                    explore_message_tv.setText(ExploreUITestDateUtils.ExploreUITestStatusHelper.getInstance().getStatusMessage());
                }
            }
        };
        mHanlder.sendEmptyMessage(HANLDER_UPDATE);
        return view;
    }

    @Override
    public void onDistory() {
        if (mHanlder != null) {
            // Dropping every pending message ends the one-second loop, so no update reaches these
            // views after destroy or pause.
            mHanlder.removeCallbacksAndMessages(null);
        }
        super.onDistory();
    }

    @Override
    public void onPause() {
        if (mHanlder != null) {
            mHanlder.removeCallbacksAndMessages(null);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Restarts polling only when a download is in progress and a Handler exists.
        if (ExploreUITestDateUtils.ExploreUITestStatusHelper.getInstance().isDownloading()) {
            if (mHanlder != null) {
                mHanlder.sendEmptyMessage(HANLDER_UPDATE);
            }
        }
        super.onResume();
    }

    @Override
    public void initData(UiTestViewVo baseVo) {

    }

    @Override
    public int getModuleType() {
        return TYPE;
    }

    /**
     * Has no config type. init always returns true and reads nothing from the JSON.
     */
    public static class UiTestViewVo extends ModuleBaseVo {

        @Override
        public boolean init(int moduleId, JSONObject module, ClickEventFactory clickEventFactory, Object nativeConfig) {
            return true;
        }

        @Override
        public int getModuleType() {
            return TYPE;
        }
    }
}
