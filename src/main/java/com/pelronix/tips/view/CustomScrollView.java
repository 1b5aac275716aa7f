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


    public CustomScrollView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * The listener is called before super with the values ScrollView passes: the new horizontal
     * and vertical offsets (x, y), then the old ones (oldx, oldy). With no listener set, only the
     * default handling runs.
     */
    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        if (this.listener != null) {
            this.listener.onScrolled(this, x, y, oldx, oldy);
        }
        super.onScrollChanged(x, y, oldx, oldy);
    }

    public void setOnScrollViewListener(OnScrollViewListener onScrollViewListener) {
        this.listener = onScrollViewListener;
    }

    /**
     * The callback receives the view itself, so one listener can tell several scroll views apart.
     */
    public interface OnScrollViewListener {
        void onScrolled(CustomScrollView customScrollView, int x, int y, int oldx, int oldy);
    }
}
