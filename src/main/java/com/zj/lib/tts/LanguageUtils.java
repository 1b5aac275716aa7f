/*
 * Locale helpers that apply a locale to a context's resources and convert between Locale objects
 * and "language-country" tags. A tag built by getLocaleTag can be read back by parseLocale.
 */
package com.zj.lib.tts;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

class LanguageUtils {
    public static Locale setLocale(Context context, Locale locale) {
        // The shared Configuration is changed in place and then pushed with updateConfiguration.
        // Any Exception or Error is printed and swallowed, and the given locale is returned either
        // way, so the return value does not report success.
        try {
            Configuration configuration = context.getResources().getConfiguration();
            configuration.locale = locale;
            context.getResources().updateConfiguration(configuration, null);
            return locale;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return locale;
    }

    public static String getLocaleTag(Locale locale) {
        // A null locale falls back to English; Locale.ENGLISH has no country, so the result is
        // "en-".
        if (locale != null) {
            return locale.getLanguage() + "-" + locale.getCountry();
        } else {
            return Locale.ENGLISH.getLanguage() + "-" + Locale.ENGLISH.getCountry();
        }
    }


    public static Locale parseLocale(Context context, String localeTag) {
        // A tag without a dash becomes a language-only Locale, and parts after the second are
        // ignored. An empty tag, or one such as "-" that splits to no parts, returns the context's
        // current locale. A null tag throws.
        if (!localeTag.equals("")) {
            String[] localeStr = localeTag.split("-");
            if (localeStr.length == 1) {
                return new Locale(localeStr[0]);
            } else if (localeStr.length > 1) {
                return new Locale(localeStr[0], localeStr[1]);
            }
        } else {
            return context.getResources().getConfiguration().locale;
        }
        return context.getResources().getConfiguration().locale;
    }
}
