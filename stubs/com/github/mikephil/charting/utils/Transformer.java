/* Stand-in for MPAndroidChart (not served on Maven Central): only the members that the app calls. */
package com.github.mikephil.charting.utils;

/** Maps chart values to pixels: the visible x range and the axis's y range onto the content area. */
public class Transformer {
    protected final ViewPortHandler mViewPortHandler;
    private float mXFrom;
    private float mXTo = 1f;
    private float mYMin;
    private float mYMax = 1f;

    public Transformer(ViewPortHandler viewPortHandler) { mViewPortHandler = viewPortHandler; }

    public void prepareMatrixValuePx(float xFrom, float xTo, float yMin, float yMax) {
        mXFrom = xFrom;
        mXTo = xTo == xFrom ? xFrom + 1f : xTo;
        mYMin = yMin;
        mYMax = yMax == yMin ? yMin + 1f : yMax;
    }

    /** Turns x, y pairs of values into pixels, in place. */
    public void pointValuesToPixel(float[] pts) {
        ViewPortHandler h = mViewPortHandler;
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = h.contentLeft() + (pts[i] - mXFrom) / (mXTo - mXFrom) * (h.contentRight() - h.contentLeft());
            pts[i + 1] = h.contentBottom() - (pts[i + 1] - mYMin) / (mYMax - mYMin) * (h.contentBottom() - h.contentTop());
        }
    }
}
