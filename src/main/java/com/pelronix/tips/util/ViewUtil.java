/*
 * Reads the screen width in pixels and sets a view's width and height in place.
 */
package com.pelronix.tips.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class ViewUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void setSize(View view, int width, int height) {
        // The view must already have layout params, which it gets once inflated into or added to a
        // parent, because they are changed and then set back.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }
}
