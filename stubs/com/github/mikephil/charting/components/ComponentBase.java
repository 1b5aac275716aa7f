/* Stand-in for MPAndroidChart (not served on Maven Central): only the members that the app calls. */
package com.github.mikephil.charting.components;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;

public abstract class ComponentBase {
    protected boolean mEnabled = true;
    protected float mXOffset = 5f;
    protected Typeface mTypeface;
    protected float mTextSize = 10f;
    protected int mTextColor = Color.BLACK;

    public void setEnabled(boolean enabled) { mEnabled = enabled; }

    public boolean isEnabled() { return mEnabled; }

    /** In dp. */
    public void setXOffset(float xOffset) { mXOffset = xOffset; }

    /** In px. */
    public float getXOffset() { return dp(mXOffset); }

    public void setTypeface(Typeface typeface) { mTypeface = typeface; }

    public Typeface getTypeface() { return mTypeface; }

    /** In dp. */
    public void setTextSize(float size) { mTextSize = size; }

    /** In px. */
    public float getTextSize() { return dp(mTextSize); }

    public void setTextColor(int color) { mTextColor = color; }

    public int getTextColor() { return mTextColor; }

    static float dp(float dp) { return dp * Resources.getSystem().getDisplayMetrics().density; }
}
