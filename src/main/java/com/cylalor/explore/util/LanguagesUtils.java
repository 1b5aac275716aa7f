package com.cylalor.explore.util;

import android.content.Context;
import android.view.View;

/** Which layouts the current language takes: right-to-left languages use the mirrored ones. */
public class LanguagesUtils {
    private static final LanguagesUtils INSTANCE = new LanguagesUtils();

    public static LanguagesUtils getInstance() {
        return INSTANCE;
    }

    public boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /** The language code of the context, e.g. "fr". */
    public String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }
}
