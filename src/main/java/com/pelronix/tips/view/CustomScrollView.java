/*
 * A ScrollView that reports every scroll position change to at most one listener, and then runs
 * the normal scroll handling. Setting a new listener replaces the old one, and passing null turns
 * reporting off.
 */
package com.pelronix.tips.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {
    private OnScrollViewListener listener;

    public CustomScrollView(Context context) {
        this(context, null);
    }

    public CustomScrollView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }


    public CustomScrollView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    /**
     * The listener is called before super with the values ScrollView passes: the new horizontal
     * and vertical offsets (i, i2), then the old ones (i3, i4). With no listener set, only the
     * default handling runs.
     */
    @Override
    protected void onScrollChanged(int i, int i2, int i3, int i4) {
        if (this.listener != null) {
            this.listener.onScrolled(this, i, i2, i3, i4);
        }
        super.onScrollChanged(i, i2, i3, i4);
    }

    public void setOnScrollViewListener(OnScrollViewListener onScrollViewListener) {
        this.listener = onScrollViewListener;
    }

    /**
     * The callback receives the view itself, so one listener can tell several scroll views apart.
     */
    public interface OnScrollViewListener {
        void onScrolled(CustomScrollView customScrollView, int i, int i2, int i3, int i4);
    }
}
