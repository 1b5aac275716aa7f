package com.zj.lib.tts;

import android.content.Context;

import java.io.File;

/** Where synthesized texts are kept: one directory per voice language, one file per text. */
public class TtsFileUtils {

    /** The language's directory under the app's files, made if missing; no trailing slash. */
    public static String getSavePath(Context context, String lang) {
        File dir = new File(context.getFilesDir(), "tts/" + lang);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getLangFromDir(String dirPath) {
        return new File(dirPath).getName();
    }

    /** The file name without its extension. */
    public static String getNameFromPath(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    /** The text with "/" as "_", since a file name holds no "/". */
    public static String getFileName(TtsItem item) {
        return item.getText().replace("/", "_");
    }
}
