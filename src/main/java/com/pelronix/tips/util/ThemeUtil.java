package com.pelronix.tips.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

public class ThemeUtil {

    /** A copy of the drawable tinted with the colour; the resource's other users keep theirs. */
    public static Drawable tintDrawable(Context context, int drawableRes, int color) {
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawableRes).mutate());
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }
}
