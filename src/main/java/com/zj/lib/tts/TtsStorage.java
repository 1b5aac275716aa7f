/*
 * Lists the synthesized ".stts" files in the save directory for the voice language that is chosen
 * in settings.
 */
package com.zj.lib.tts;

import android.content.Context;

import com.cylalor.thirtydaylib.utils.SpUtil;

import java.io.File;
import java.io.FileFilter;

/** The synthesized files of the current voice language. */
public class TtsStorage {
    private static TtsStorage instance;

    public static synchronized TtsStorage getInstance(Context context) {
        if (instance == null) {
            instance = new TtsStorage();
        }
        return instance;
    }

    public File[] listFiles(Context context) {
        // The directory name is the locale tag parsed from the saved "voice_language" setting.
        String lang = LanguageUtils.getLocaleTag(LanguageUtils.parseLocale(context, SpUtil.getString(context, "voice_language", "")));
        // getSavePath creates the directory, but listFiles still returns null if it cannot be
        // read.
        return new File(TtsFileUtils.getSavePath(context, lang)).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.getName().endsWith(".stts");
            }
        });
    }
}
