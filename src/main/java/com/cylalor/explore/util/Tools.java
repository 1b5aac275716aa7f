/*
 * Static helpers for explore modules, none of which keep state. They read feed values wrapped as
 * {"datavalue": value}, size card covers and module headers, build gradient backgrounds, format
 * colours and set up the status bar.
 */
package com.cylalor.explore.util;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cylalor.explore.R;
import com.cylalor.explore.style.StyleFactory;
import com.cylalor.explore.style.TextStyle;
import com.cylalor.explore.view.CoverView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers of the modules. Values of the feed's data come wrapped as {"datavalue": value}; a module's
 * "style" holds its bottom margin in dp ("marginbottom").
 */
public class Tools {
    public static final int DEFAULT_MARGIN_BOTTOM = 16;
    public static final int DEFAULT_CARD_HEIGHT = 180;

    /**
     * A null module, or one without "style", gives 16 dp.
     */
    public static int getMarginBottom(JSONObject module) {
        JSONObject style = module == null ? null : module.optJSONObject("style");
        return style == null ? DEFAULT_MARGIN_BOTTOM : style.optInt("marginbottom", DEFAULT_MARGIN_BOTTOM);
    }

    /** Shows the module's name and description in the header of root; an absent one is hidden. */
    public static void initModuleHeader(View root, TextStyle name, TextStyle content) {
        bindHeaderText(root.findViewById(R.id.explore_module_name), name);
        bindHeaderText(root.findViewById(R.id.explore_module_content), content);
    }

    private static void bindHeaderText(TextView view, TextStyle style) {
        if (view == null) {
            return;
        }
        // The view is hidden when there is no style or when apply reports false.
        view.setVisibility(style != null && style.apply(view) ? View.VISIBLE : View.GONE);
    }

    /** Sizes a card's cover: height in dp (-1: the default), page side margins, bottom margin in dp. */
    public static void initCoverView(Activity activity, CoverView cover, int cardHeight, boolean showShadow, int marginBottom) {
        // The cast needs margin layout params, or it throws ClassCastException.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) cover.getLayoutParams();
        // A height of 0 or below falls back to 180 dp.
        lp.height = DisplayUtils.dp2px(activity, cardHeight > 0 ? cardHeight : DEFAULT_CARD_HEIGHT);
        int margin = DisplayUtils.dp2px(activity, StyleFactory.getGlobalStyle().margin);
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        lp.bottomMargin = DisplayUtils.dp2px(activity, marginBottom);
        cover.setLayoutParams(lp);
        cover.setShowShadow(showShadow);
    }

    /**
     * Unlike getInt and getBoolean, this throws JSONException when the key or its "datavalue"
     * array is missing.
     */
    public static JSONArray getJsonArray(JSONObject json, String key) throws JSONException {
        return json.getJSONObject(key).getJSONArray("datavalue");
    }

    public static JSONObject getJsonObject(JSONObject json, String key) throws JSONException {
        return json.getJSONObject(key).getJSONObject("datavalue");
    }

    public static int getInt(JSONObject json, String key) {
        JSONObject value = json.optJSONObject(key);
        // A missing key, or a "datavalue" that isn't a number, gives 0.
        return value == null ? 0 : value.optInt("datavalue", 0);
    }

    public static boolean getBoolean(JSONObject json, String key) {
        JSONObject value = json.optJSONObject(key);
        // optString turns JSON true into "true" and 1 into "1", so both count as true; anything
        // else, or a missing key, is false.
        String s = value == null ? "" : value.optString("datavalue");
        return "true".equals(s) || "1".equals(s);
    }

    /** {angle, start, end} as a drawable; angle is one of 0, 45, ... 315 as in a gradient drawable. */
    public static GradientDrawable createGradientDrawable(int[] colors) {
        if (colors == null || colors.length != 3) {
            return null;
        }
        // Orientations in ascending 45° steps: index 0 is 0°, index 2 is 90°, up to index 7 at
        // 315°.
        GradientDrawable.Orientation[] orientations = {GradientDrawable.Orientation.LEFT_RIGHT,
                GradientDrawable.Orientation.BL_TR, GradientDrawable.Orientation.BOTTOM_TOP,
                GradientDrawable.Orientation.BR_TL, GradientDrawable.Orientation.RIGHT_LEFT,
                GradientDrawable.Orientation.TR_BL, GradientDrawable.Orientation.TOP_BOTTOM,
                GradientDrawable.Orientation.TL_BR};
        // The angle is normalised into 0..359 and then rounded down to a 45° step. For example,
        // -45 becomes 315 and index 7 (TL_BR), and 100 becomes index 2 (BOTTOM_TOP).
        int index = ((colors[0] % 360 + 360) % 360) / 45;
        return new GradientDrawable(orientations[index], new int[]{colors[1], colors[2]});
    }

    public static void setGradientBackground(View view, int[] colors, float radius) {
        GradientDrawable drawable = createGradientDrawable(colors);
        // A null or wrong-length colours array leaves the current background unchanged.
        if (drawable != null) {
            drawable.setCornerRadius(radius);
            view.setBackground(drawable);
        }
    }

    /** "#AARRGGBB" of a colour int. */
    public static String formatColor(int color) {
        // Negative ints print as unsigned hex, so 0xFF112233 gives "#FF112233". Zero-padding keeps
        // a 0 alpha, as in "#00FF0000".
        return String.format("#%08X", color);
    }

    /** Colours the status bar; lightIcons gives it dark icons (API 23+), fullScreen lays the page out under it. */
    public static void setStatusBarColor(Activity activity, int colorRes, boolean lightIcons, boolean fullScreen) {
        Window window = activity.getWindow();
        window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        // Flags are only added to the current set, never cleared, so a light-icon flag set earlier
        // stays on even when lightIcons is false.
        int flags = window.getDecorView().getSystemUiVisibility();
        if (lightIcons && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (fullScreen) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
