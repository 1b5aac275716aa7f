/* Stand-in for MPAndroidChart (not served on Maven Central): only the members that the app calls. */
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/** The entries of one line, sorted by x, with the look that the app sets. */
public class LineDataSet implements ILineDataSet {
    public enum Mode { LINEAR, CUBIC_BEZIER }

    private final List<Entry> mValues;
    private final String mLabel;
    private Mode mMode = Mode.LINEAR;
    private int mColor = Color.rgb(140, 234, 255);
    private float mLineWidth = 2.5f;
    private float mHighlightLineWidth = 0.5f;
    private int mHighLightColor = Color.rgb(255, 187, 115);
    private boolean mDrawHorizontalHighlightIndicator = true;
    private boolean mHighlightEnabled = true;
    private boolean mDrawCircles = true;
    private boolean mDrawCircleHole = true;
    private int mCircleColor = Color.rgb(140, 234, 255);
    private float mCircleRadius = 4f;
    private boolean mDrawValues = true;
    private float mValueTextSize = 17f;
    private int mValueTextColor = Color.BLACK;
    private boolean mDrawFilled;
    private Drawable mFillDrawable;

    public LineDataSet(List<Entry> values, String label) {
        mValues = values == null ? new ArrayList<>() : values;
        mLabel = label;
    }

    @Override public int getEntryCount() { return mValues.size(); }

    @Override public Entry getEntryForIndex(int index) { return mValues.get(index); }

    @Override public Entry getEntryForXValue(float x) {
        // Matches only an entry whose x is exactly equal, or else gives null; MPAndroidChart's
        // lookup by x returns the closest entry.
        for (Entry e : mValues) if (e.getX() == x) return e;
        return null;
    }

    /**
     * The bounds come from the first and last entries, so they are correct only for a list sorted
     * by x, and an empty set gives 0; MPAndroidChart scans every entry.
     */
    @Override public float getXMin() { return mValues.isEmpty() ? 0f : mValues.get(0).getX(); }

    @Override public float getXMax() { return mValues.isEmpty() ? 0f : mValues.get(mValues.size() - 1).getX(); }

    @Override public float getYMin() {
        float min = Float.MAX_VALUE;
        for (Entry e : mValues) min = Math.min(min, e.getY());
        return min;
    }

    @Override public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (Entry e : mValues) max = Math.max(max, e.getY());
        return max;
    }

    public void setMode(Mode mode) { mMode = mode; }

    @Override public Mode getMode() { return mMode; }

    public void setColor(int color) { mColor = color; }

    @Override public int getColor() { return mColor; }

    public void setLineWidth(float width) { mLineWidth = width; }

    @Override public float getLineWidth() { return mLineWidth; }

    public void setHighlightLineWidth(float width) { mHighlightLineWidth = width; }

    @Override public float getHighlightLineWidth() { return mHighlightLineWidth; }

    public void setHighLightColor(int color) { mHighLightColor = color; }

    @Override public int getHighLightColor() { return mHighLightColor; }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) { mDrawHorizontalHighlightIndicator = enabled; }

    @Override public boolean isHorizontalHighlightIndicatorEnabled() { return mDrawHorizontalHighlightIndicator; }

    public void setHighlightEnabled(boolean enabled) { mHighlightEnabled = enabled; }

    @Override public boolean isHighlightEnabled() { return mHighlightEnabled; }

    public void setDrawCircles(boolean enabled) { mDrawCircles = enabled; }

    @Override public boolean isDrawCirclesEnabled() { return mDrawCircles; }

    public void setDrawCircleHole(boolean enabled) { mDrawCircleHole = enabled; }

    @Override public boolean isDrawCircleHoleEnabled() { return mDrawCircleHole; }

    public void setCircleColor(int color) { mCircleColor = color; }

    @Override public int getCircleColor() { return mCircleColor; }

    public void setCircleRadius(float radius) { mCircleRadius = radius; }

    @Override public float getCircleRadius() { return mCircleRadius; }

    /**
     * The three value-label settings are stored with no getter, so values are never drawn here;
     * MPAndroidChart draws them while drawValues is on.
     */
    public void setDrawValues(boolean enabled) { mDrawValues = enabled; }

    public void setValueTextSize(float size) { mValueTextSize = size; }

    public void setValueTextColor(int color) { mValueTextColor = color; }

    public void setDrawFilled(boolean filled) { mDrawFilled = filled; }

    @Override public boolean isDrawFilledEnabled() { return mDrawFilled; }

    public void setFillDrawable(Drawable drawable) { mFillDrawable = drawable; }

    @Override public Drawable getFillDrawable() { return mFillDrawable; }
}
