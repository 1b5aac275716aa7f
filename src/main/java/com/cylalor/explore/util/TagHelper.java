/*
 * Parses a feed label from JSON and remembers, per key, in the private "explore_tags" preferences
 * whether it has been tapped. getText returns "" once markClicked has stored true for that key.
 */
package com.cylalor.explore.util;

import android.content.Context;

import org.json.JSONObject;

import java.io.Serializable;

/** Labels on feed items ("NEW"): a label is shown until its item has been tapped once. */
public class TagHelper {
    private static final String PREFS = "explore_tags";

    public static Tag parseTag(JSONObject json) {
        // No "text" field gives null, so callers must check before use.
        if (json == null || !json.has("text")) {
            return null;
        }
        Tag tag = new Tag();
        tag.text = json.optString("text");
        // Without a "key", the text is the key, so labels with equal text share one tapped flag.
        tag.key = json.optString("key", tag.text);
        return tag;
    }

    public static class Tag implements Serializable {
        public String text;
        public String key;

        public CharSequence getText(Context context) {
            return isClicked(context) ? "" : text;
        }

        public boolean isClicked(Context context) {
            return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key, false);
        }

        public void markClicked(Context context) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, true).apply();
        }
    }
}
