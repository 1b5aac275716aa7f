/*
 * Runs TipListActivity against a TipsServer that is started before each test and stopped after it,
 * with its URL stored under PREF_KEY_SERVER. loadedList() waits until the list in p has 4 items
 * and then lays it out so its rows exist. The tests check that the posts are stored through
 * PostModelDaoHelper and that a click opens TipDetailLocalActivity with the list and position.
 * They also check that with no network a new activity shows the 4 stored posts and a toast.
 */
package com.pelronix.tips.tip;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.pelronix.tips.R;
import com.pelronix.tips.Waits;
import com.pelronix.tips.dao.PostModelDaoHelper;
import com.pelronix.tips.tip.detail.TipDetailLocalActivity;
import com.pelronix.tips.util.SharePrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tipsserver.TipsServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TipListActivityTest {

    private TipsServer server;

    @Before
    public void startServer() throws Exception {
        server = new TipsServer();
        // Stored in the application's preferences, so every activity built in the test reads this
        // server.
        SharePrefUtil.getInstance(RuntimeEnvironment.getApplication())
                .putString(TipsNetRequest.PREF_KEY_SERVER, server.getUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static RecyclerView loadedList() throws InterruptedException {
        TipListActivity activity = Robolectric.buildActivity(TipListActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.p);
        Waits.until(() -> list.getAdapter().getItemCount() == 4);
        // Without a measure and a layout the RecyclerView creates no child views, and getChildAt
        // would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void listsTheServersPostsStoresThemAndOpensOne() throws Exception {
        RecyclerView list = loadedList();
        assertEquals(4, PostModelDaoHelper.loadAll().size());

        // Clicks the second row, so the intent must carry position 1 and the full list of 4, whose
        // entry at index 1 has postId 103.
        list.getChildAt(1).performClick();
        Intent detail = shadowOf((TipListActivity) list.getContext()).getNextStartedActivity();
        assertEquals(TipDetailLocalActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("extra_post_position", -1));
        assertEquals(4, detail.<Post>getParcelableArrayListExtra("extra_post_list").size());
        assertEquals(103, detail.<Post>getParcelableArrayListExtra("extra_post_list").get(1).postId);
    }

    @Test
    public void offlineShowsTheStoredPostsAndSaysSo() throws Exception {
        loadedList();
        // With the server stopped and no active network, a new activity can show only the rows
        // stored by the first load.
        server.stop();
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        TipListActivity activity = Robolectric.buildActivity(TipListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.p);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(context.getString(R.string.tips_no_network), ShadowToast.getTextOfLatestToast());
    }
}
