/*
 * Reads the device locale and checks codes against the loaded supportedLanguages.
 */
package com.zaldadex.workout.commonutils.language

import android.os.Build
import android.os.LocaleList
import java.util.Locale

object MultiLanguageUtil {
    @JvmStatic
    fun getSystemLocale(): Locale {
        // On API 24 and up, takes the first LocaleList entry; older versions use
        // Locale.getDefault.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList.getDefault()[0]
        } else {
            Locale.getDefault()
        }
    }

    @JvmStatic
    fun isSupportedLanguage(code: String): Boolean {
        // Exact code match; the result is false until loadLanguages has run.
        return (MultiLanguageConfig.supportedLanguages.find {
            it.code == code
        } != null)
    }
}
