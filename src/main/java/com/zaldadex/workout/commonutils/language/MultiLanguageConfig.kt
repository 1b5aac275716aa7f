/*
 * Builds the app's supported-language list from an asset properties file, checked against a fixed
 * catalog of Language entries, and holds the current locale. loadLanguages reads the
 * comma-separated languages key from app_languages.properties, trims each code and maps it to a
 * catalog entry by exact code match. It throws if the file or key is missing or empty, or if a
 * code is unknown. appContext must be set before loadLanguages runs. currentLocale starts from the
 * system locale, and getLocale returns it.
 */
package com.zaldadex.workout.commonutils.language

import com.zaldadex.workout.commonutils.framework.appContext
import java.util.Locale
import java.util.Properties

object MultiLanguageConfig {
    var initialized = false

    val english: Language = Language("English", "en", Locale.ENGLISH)

    private val french: Language = Language("Français", "fr", Locale.FRENCH)

    private val italian: Language = Language("Italiano", "it", Locale.ITALY)

    private val german: Language = Language("Deutsch", "de", Locale.GERMANY)

    private val spanish: Language = Language("Español", "es", Locale("es"))

    private val russian: Language = Language("Русский", "ru", Locale("ru"))

    private val portuguese: Language = Language("Português", "pt", Locale("pt"))

    private val dutch: Language = Language("Nederlands", "nl", Locale("nl"))

    private val swedish: Language = Language("Svenska", "sv", Locale("sv"))

    private val polish: Language = Language("Polski", "pl", Locale("pl"))

    private val japanese: Language = Language("日本語", "ja", Locale("ja"))

    private val korean: Language = Language("한국어", "ko", Locale.KOREA)

    private val turkish: Language = Language("Türkçe", "tr", Locale("tr"))

    private val danish: Language = Language("Dansk", "da", Locale("da"))

    private val arabic: Language = Language("العربية", "ar", Locale("ar"))

    /**
     * The code is in_ID, not in, so the properties file must list it that way; Locale.code builds
     * the same form.
     */
    val indonesian: Language = Language("Indonesia", "in_ID", Locale("in", "ID"))

    private val persian: Language = Language("فارسی", "fa", Locale("fa"))

    val simplifiedChinese: Language = Language("简体中文", "zh_CN", Locale.SIMPLIFIED_CHINESE)

    val traditionalChinese: Language = Language("繁體中文", "zh_TW", Locale.TAIWAN)

    private val vietnamese: Language = Language("Tiếng Việt", "vi", Locale("vi"))

    private val thai: Language = Language("ภาษาไทย", "th", Locale("th"))

    private val ukrainian: Language = Language("Український", "uk", Locale("uk"))

    private val bulgarian: Language = Language("Български", "bg", Locale("bg"))

    private val czech: Language = Language("Čeština", "cs", Locale("cs"))

    private val greek: Language = Language("Eλληνικά", "el", Locale("el"))

    private val hindi: Language = Language("हिंदी", "hi", Locale("hi"))

    private val croatian: Language = Language("Hrvatski", "hr", Locale("hr"))

    private val hungarian: Language = Language("Magyar", "hu", Locale("hu"))

    private val romanian: Language = Language("Român", "ro", Locale("ro"))

    private val serbian: Language = Language("Српски", "sr", Locale("sr"))

    /**
     * Hebrew is keyed by the code iw, so the properties file must use iw to match.
     */
    private val hebrew: Language = Language("עברית", "iw", Locale("iw"))

    private val norwegian: Language = Language("Norsk", "nb", Locale("nb"))

    private val malay: Language = Language("Malay", "ms", Locale("ms"))

    /**
     * Catalog of all 33 codes that findLanguage accepts; a code outside it cannot be configured.
     */
    private var languages: MutableList<Language> = mutableListOf(
        english,
        french,
        italian,
        german,
        spanish,
        russian,
        portuguese,
        dutch,
        swedish,
        polish,
        japanese,
        korean,
        turkish,
        danish,
        arabic,
        indonesian,
        persian,
        simplifiedChinese,
        traditionalChinese,
        vietnamese,
        thai,
        ukrainian,
        bulgarian,
        czech,
        greek,
        hindi,
        croatian,
        hungarian,
        romanian,
        serbian,
        hebrew,
        norwegian,
        malay
    )

    /**
     * Empty until loadLanguages fills it in file order; before that, isSupportedLanguage returns
     * false for every code.
     */
    val supportedLanguages: MutableList<Language> = mutableListOf()

    private fun findLanguage(code: String): Language {
        // The match is exact and case-sensitive, so "EN" or "zh-CN" fails; the exception message
        // includes the rejected code.
        return languages.find { it.code == code }
            ?: throw RuntimeException("语言码 $code 配置错误或者是Common库不支持的语言码，如需在Common中增加新的语言码请联系 @jsmith 处理")
    }

    fun loadLanguages() {
        // Returns early once filled, so repeat calls do not reread the file. A value such as ","
        // yields an empty list without throwing, and the next call reads the file again.
        if (supportedLanguages.isNotEmpty()) return

        val properties = Properties()
        var languageCodes: String? = null
        // Read failures are printed and swallowed; the null check below then throws.
        try {
            appContext.assets.open("app_languages.properties").use { properties.load(it) }

            languageCodes = properties.getProperty("languages")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A missing file, a missing key and an empty value all end in this exception.
        if (languageCodes.isNullOrEmpty()) {
            throw RuntimeException("请在Assets根目录下创建\"app_languages.properties\" 文件并配置语言列表")
        }

        supportedLanguages.clear()
        // Example: "en, fr,zh_CN," splits to [en, " fr", zh_CN, ""], drops the trailing empty
        // entry, trims, and maps to English, French and Simplified Chinese. "en, " keeps " ",
        // which trims to an empty code and throws. On a throw, the list stays cleared.
        supportedLanguages += languageCodes.split(",").dropLastWhile { it.isEmpty() }
            .map { it.trim() }
            .map { findLanguage(it) }
    }

    /**
     * Set from the system locale when the object first loads; it can be reassigned, and getLocale
     * returns its current value.
     */
    var currentLocale: Locale = MultiLanguageUtil.getSystemLocale()

    /**
     * The app's locale: the current one.
     */
    fun getLocale(): Locale = currentLocale
}
