package com.pelronix.tips.util;

import android.content.Context;

public class LanguageUtil {

    /** The language of the app's current configuration, such as "en". */
    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }
}
