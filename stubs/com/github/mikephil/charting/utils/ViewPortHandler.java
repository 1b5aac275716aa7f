/* Stand-in for MPAndroidChart (not served on Maven Central): only the members that the app calls. */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** The chart's content area (the view less the room for the axis labels). */
public class ViewPortHandler {
    protected final RectF mContentRect = new RectF();

    private float mChartWidth;
    private float mChartHeight;

    public void setChartDimens(float width, float height) {
        mChartWidth = width;
        mChartHeight = height;
    }

    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        mContentRect.set(offsetLeft, offsetTop, mChartWidth - offsetRight, mChartHeight - offsetBottom);
    }

    public RectF getContentRect() { return mContentRect; }

    public float contentLeft() { return mContentRect.left; }

    public float contentRight() { return mContentRect.right; }

    public float contentTop() { return mContentRect.top; }

    public float contentBottom() { return mContentRect.bottom; }

    public boolean isInBoundsX(float x) { return x >= mContentRect.left - 1f && x <= mContentRect.right + 1f; }

    public boolean isInBounds(float x, float y) { return isInBoundsX(x) && y >= mContentRect.top - 1f && y <= mContentRect.bottom + 1f; }
}
