/*
 * A CoverView whose initViews adds the gradient view before the image, so the image is drawn on
 * top of the gradient instead of under it.
 */
package com.cylalor.explore.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class IconView extends CoverView {

    @Override
    protected void initViews(Context context) {
        initGradientView(context);
        initImageView(context);
    }

    public IconView(@NonNull Context context) {
        super(context);
    }

    public IconView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public IconView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
