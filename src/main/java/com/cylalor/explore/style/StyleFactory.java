/*
 * Builds the text, cover and icon styles from feed JSON values, and holds one shared page-wide
 * style.
 */
package com.cylalor.explore.style;

import android.graphics.Color;

import org.json.JSONObject;

/** Makes the styles of the feed's JSON values, and holds the page-wide style. */
public class StyleFactory {

    /** The page's side margin (dp) and background. */
    public static class GlobalStyle {
        /**
         * Side margin in dp.
         */
        public int margin = 16;
        public int backgroundColor = Color.WHITE;
    }

    /**
     * One instance shared by every caller, so a change to its fields is seen across all explore
     * pages.
     */
    private static final GlobalStyle GLOBAL_STYLE = new GlobalStyle();

    public static GlobalStyle getGlobalStyle() {
        return GLOBAL_STYLE;
    }

    /**
     * Every JSON-based text factory below builds the same TextStyle; only the call site tells
     * which role it plays.
     */
    public static TextStyle createModNameStyle(JSONObject json) {
        return new TextStyle(json);
    }

    public static TextStyle createModContentStyle(JSONObject json) {
        return new TextStyle(json);
    }

    public static TextStyle createTitleStyle(JSONObject json) {
        return new TextStyle(json);
    }

    public static TextStyle createShortContentStyle(JSONObject json) {
        return new TextStyle(json);
    }

    public static TextStyle createButtonTextStyle(JSONObject json) {
        return new TextStyle(json);
    }

    public static TextStyle createMoreLinkStyle(JSONObject json) {
        return new TextStyle(json);
    }

    /**
     * The String-based factories set only the text, so colour, size, bold and margins keep their
     * defaults.
     */
    public static TextStyle createTitleStyle(String text) {
        return new TextStyle(text);
    }

    public static TextStyle createContentStyle(String text) {
        return new TextStyle(text);
    }

    public static CoverStyle createCoverStyle(JSONObject json) {
        return new CoverStyle(json);
    }

    public static IconStyle createIconStyle(JSONObject json) {
        return new IconStyle(json);
    }
}
