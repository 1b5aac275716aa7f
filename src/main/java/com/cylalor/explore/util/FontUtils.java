package com.cylalor.explore.util;

import android.graphics.Typeface;

/** The typeface of the explore pages' plain (not bold) texts. */
public class FontUtils {
    private static final FontUtils INSTANCE = new FontUtils();

    public static FontUtils getInstance() {
        return INSTANCE;
    }

    public Typeface getTypeface() {
        return Typeface.DEFAULT;
    }
}
