package com.pelronix.tips.tip;

import android.app.Activity;
import android.content.Context;

import com.pelronix.tips.dao.PostModelDaoHelper;
import com.pelronix.tips.util.SharePrefUtil;
import com.zaldadex.workout.commonutils.framework.AppExtensionKt;

import java.util.ArrayList;
import java.util.List;

/** Shared state of the tips screens: the listed posts, debug mode and the detail screen's ad time. */
public class TipsOperator {

    /** Seconds a reader stays on a detail page before leaving it shows an interstitial ad. */
    private static final int TIP_DETAIL_AD_TIME = 10;

    private static TipsOperator instance;
    private final List<Post> postList = new ArrayList<>();
    private Context attachedContext;

    public static synchronized TipsOperator getInstance() {
        if (instance == null) {
            instance = new TipsOperator();
        }
        return instance;
    }

    /** Called by the list screen: opens the post database, once for the app. */
    public void attach(Activity activity) {
        if (attachedContext != activity.getApplicationContext()) {
            attachedContext = activity.getApplicationContext();
            PostModelDaoHelper.init(attachedContext);
        }
    }

    /** The posts that the list shows, in its order; the detail screen falls back on them. */
    public List<Post> getPostList() {
        return postList;
    }

    public int getTipDetailADTime() {
        return TIP_DETAIL_AD_TIME;
    }

    public boolean isDebugEnabled() {
        return SharePrefUtil.getInstance(AppExtensionKt.getAppContext()).getInt("pref_key_debug_tips", 0) == 1;
    }

    public void setDebugEnabled(Context context, boolean enabled) {
        SharePrefUtil.getInstance(context).putInt("pref_key_debug_tips", enabled ? 1 : 0);
    }
}
