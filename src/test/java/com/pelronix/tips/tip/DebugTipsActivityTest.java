package com.pelronix.tips.tip;

import android.widget.Switch;
import android.widget.TextView;

import com.pelronix.tips.R;
import com.pelronix.tips.Waits;
import com.pelronix.tips.util.SharePrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tipsserver.TipsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DebugTipsActivityTest {

    @Test
    public void fetchesTheChosenPeriodAndTogglesDebugMode() throws Exception {
        TipsServer server = new TipsServer();
        DebugTipsActivity activity = Robolectric.buildActivity(DebugTipsActivity.class).setup().get();
        SharePrefUtil prefs = SharePrefUtil.getInstance(activity);
        prefs.putString(TipsNetRequest.PREF_KEY_SERVER, server.getUrl());
        final TextView status = activity.findViewById(R.id.L);

        activity.findViewById(R.id.G).performClick();
        activity.findViewById(R.id.b).performClick();
        // Waits.until polls on the main looper, because the fetch result arrives from a background
        // request.
        Waits.until(() -> status.getText().toString().equals("获取数据成功"));
        assertEquals(3, prefs.getInt("pref_key_debug_tips_data_period", -1));

        server.stop();
        activity.findViewById(R.id.D).performClick();
        activity.findViewById(R.id.b).performClick();
        Waits.until(() -> status.getText().toString().startsWith("获取数据失败"));
        assertEquals(3, prefs.getInt("pref_key_debug_tips_data_period", -1));

        ((Switch) activity.findViewById(R.id.I)).setChecked(true);
        assertTrue(TipsOperator.getInstance().isDebugEnabled());
    }
}
