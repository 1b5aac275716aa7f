package com.cylalor.thirtydaylib.utils;

import android.content.Context;
import android.content.res.Configuration;

import com.zaldadex.workout.commonutils.language.MultiLanguageConfig;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** The app's language (MultiLanguageConfig.currentLocale) for contexts and formats. */
public class LanguageUtils {

    public static Locale getLocale(Context context) {
        return MultiLanguageConfig.INSTANCE.getCurrentLocale();
    }

    /** A context whose resources use the app's language. */
    public static Context applyLanguage(Context context) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(getLocale(context));
        return context.createConfigurationContext(config);
    }

    /** The short month name, e.g. "Mar". */
    public static DateFormat getMonthFormat(Context context, Locale locale) {
        return new SimpleDateFormat("MMM", locale);
    }
}
