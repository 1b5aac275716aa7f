/*
 * Shows tips in a RecyclerView through TipsAdapter and logs usage analytics. The logged events are
 * list entry, first entry of each day, stay time, item impressions and the deepest scroll
 * position. init registers with the ad callbacks and TipsOperator, then creates the adapter and
 * loads its data. onStart and onStop mark the start and end of each visit through enterTime.
 * maxVisiblePosition is updated whenever the scroll state changes and again at stop, and onDestroy
 * unregisters the ad callbacks and releases the adapter.
 */
package com.pelronix.tips.tip;

import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelronix.tips.R;
import com.pelronix.tips.ad.TipAdHelper;
import com.pelronix.tips.util.NetWorkUtil;
import com.pelronix.tips.util.SharePrefUtil;
import com.pelronix.tips.util.SnackbarUtil;
import com.pelronix.tips.util.TimeUtil;
import com.pelronix.tips.util.TipsAnalyticsHelper;

public class TipListActivity extends BaseActivity {

    RecyclerView recyclerView;

    TipsAdapter adapter;

    long enterTime;

    /**
     * Holds the highest last-visible index seen so far. It starts at 0 and is never reset, so it
     * carries over across stop and start cycles of the same activity.
     */
    private int maxVisiblePosition = 0;


    private void updateMaxVisiblePosition() {
        if (recyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Any other layout manager leaves the value unchanged. findLastVisibleItemPosition returns
        // -1 for an empty list, which never raises the maximum.
        if (layoutManager instanceof LinearLayoutManager) {
            int position = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            if (position > maxVisiblePosition) {
                maxVisiblePosition = position;
            }
        }

    }

    private void registerListeners() {
        TipAdHelper.getInstance().getAdCallbacks().register(this);
        TipsOperator.getInstance().attach(this);
    }

    @Override
    public void setupActionBar() {
        getSupportActionBar().setTitle(getResources().getString(R.string.b));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TipAdHelper.getInstance().getAdCallbacks().unregister(this);
        if (adapter != null) {
            adapter.release();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Depends on the adapter created in init, and redraws every item each time the screen
        // becomes visible.
        adapter.notifyDataSetChanged();

        enterTime = System.currentTimeMillis();
        TipsAnalyticsHelper.logListEnter(this);

        String currentDay = TimeUtil.formatDay(enterTime);
        String lastEnterTime = SharePrefUtil.getInstance(this).getString("pref_key_last_enter_time", "0");
        // The stored day defaults to "0", so the very first visit is logged as the first of the
        // day. Later visits with the same formatted day string are not logged again until the day
        // string changes.
        if (currentDay.compareTo(lastEnterTime) != 0) {
            TipsAnalyticsHelper.logListFirstEnterToday(this);
            SharePrefUtil.getInstance(this).putString("pref_key_last_enter_time", currentDay);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

        updateMaxVisiblePosition();

        long leaveTime = System.currentTimeMillis();
        // Example: entering at 10,000 ms and stopping at 70,000 ms passes a duration of 60,000 ms
        // to formatDuration.
        long duration = leaveTime - enterTime;
        TipsAnalyticsHelper.logListStayTime(this, TimeUtil.formatDuration(duration));

        // The maximum is refreshed just above, so the final scroll position counts before
        // impressions up to that index are logged.
        for (Integer positionIndex : adapter.getImpressions(maxVisiblePosition)) {
            TipsAnalyticsHelper.logItemImpression(this, positionIndex);
        }
        TipsAnalyticsHelper.logMaxScrollPosition(this, maxVisiblePosition);

    }

    @Override
    public void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.p);
    }

    @Override
    public int getLayoutId() {
        return R.layout.b;
    }

    @Override
    public void init() {
        registerListeners();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TipsAdapter(this);
        adapter.loadData();

        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs on each scroll state change, such as the start of a drag, settling and
                // idle, rather than on every scrolled pixel.
                updateMaxVisiblePosition();
            }
        });

        // The no-network notice is shown only once, in init; the list still loads through
        // adapter.loadData.
        if (!NetWorkUtil.isConnected(this)) {
            SnackbarUtil.showNoNetwork(this);
        }

    }

    @Override
    public String getPageName() {
        return "Tips list";
    }
}
