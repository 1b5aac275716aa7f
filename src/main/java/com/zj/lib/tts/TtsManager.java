package com.zj.lib.tts;

import android.content.Context;
import android.content.res.Configuration;

import com.cylalor.thirtydaylib.utils.SpUtil;
import com.zaldadex.workout.commonutils.framework.AppExtensionKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The texts the app speaks (string array tts_texts, in the voice language) and which of them are cached. */
public class TtsManager {
    private static TtsManager instance;

    public boolean isDebug = false;
    /** Set while the default language's texts stand for the cached ones. */
    private List<String> defaultTexts;

    public static synchronized TtsManager getInstance() {
        if (instance == null) {
            instance = new TtsManager();
        }
        return instance;
    }

    /** The texts expected on disk: the voice language's, or the default (English) ones after setCacheForDefault(ctx, true). */
    public List<String> getCachedTexts() {
        if (defaultTexts != null) {
            return defaultTexts;
        }
        return getVoiceTexts();
    }

    public void setCacheForDefault(Context context, boolean cacheForDefault) {
        defaultTexts = cacheForDefault ? getTexts(context, Locale.ENGLISH) : null;
    }

    /** A new list of every text in the voice language, which the caller may change. */
    public List<TtsItem> getAllTexts() {
        List<TtsItem> items = new ArrayList<>();
        for (String text : getVoiceTexts()) {
            items.add(new TtsItem(text, 0));
        }
        return items;
    }

    private List<String> getVoiceTexts() {
        Context context = AppExtensionKt.getAppContext();
        return getTexts(context, LanguageUtils.parseLocale(context, SpUtil.getString(context, "voice_language", "")));
    }

    private static List<String> getTexts(Context context, Locale locale) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        String[] texts = context.createConfigurationContext(configuration).getResources().getStringArray(R.array.tts_texts);
        return new ArrayList<>(Arrays.asList(texts));
    }
}
