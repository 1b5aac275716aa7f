/*
 * Locale.code yields language_country for Chinese and Indonesian locales, e.g. zh_CN, and the bare
 * language otherwise.
 */
package com.zaldadex.workout.commonutils.language

import java.util.Locale

val Locale.code: String
    get() {
        return if (language == MultiLanguageConfig.simplifiedChinese.locale.language ||
                language == MultiLanguageConfig.indonesian.locale.language) {
            language + "_" + country
        } else language
    }
