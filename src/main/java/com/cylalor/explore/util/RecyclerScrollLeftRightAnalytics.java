/*
 * Sums the horizontal movement of a gesture and, once scrolling stops, logs its direction for the
 * module.
 */
package com.cylalor.explore.util;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Reports each finished horizontal scroll of a module's list with its direction. */
public class RecyclerScrollLeftRightAnalytics extends RecyclerView.OnScrollListener {
    private final Context context;
    private final int moduleId;
    private int dxSum;

    public RecyclerScrollLeftRightAnalytics(Context context, int moduleId) {
        this.context = context;
        this.moduleId = moduleId;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // Sums dx across the whole gesture, fling included, until the list settles.
        dxSum += dx;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        // A gesture that ends where it began sums to 0 and is not reported; a positive sum counts
        // as a scroll to the right.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && dxSum != 0) {
            ExploreAnalyticsUtils.logModuleScroll(context, moduleId, dxSum > 0);
            // Reset so the next gesture is counted from zero.
            dxSum = 0;
        }
    }
}
