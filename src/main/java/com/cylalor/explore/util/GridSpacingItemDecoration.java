/*
 * Sets item offsets for a vertical grid so that every column ends up the same width and only rows
 * after the first get a top gap.
 */
package com.cylalor.explore.util;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Gaps of a vertical grid: columnGap between columns, rowGap above every row but the first. */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int columnGap;
    private final int rowGap;

    public GridSpacingItemDecoration(int spanCount, int columnGap, int rowGap) {
        this.spanCount = spanCount;
        this.columnGap = columnGap;
        this.rowGap = rowGap;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view being removed has no adapter position and gets no offsets.
        if (position < 0) {
            return;
        }
        int column = position % spanCount;
        // With 3 columns and a columnGap of 30, columns 0, 1 and 2 get left 0, 10 and 20 and right
        // 20, 10 and 0; each item loses 20, and neighbours add up to 30.
        outRect.left = column * columnGap / spanCount;
        outRect.right = columnGap - (column + 1) * columnGap / spanCount;
        if (position >= spanCount) {
            outRect.top = rowGap;
        }
    }
}
