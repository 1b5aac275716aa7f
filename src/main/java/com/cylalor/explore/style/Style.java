package com.cylalor.explore.style;

import android.graphics.Color;
import android.text.TextUtils;

import com.cylalor.explore.util.DisplayUtils;
import com.cylalor.explore.view.CoverView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What a cover or an icon of the feed shows: an image ("datavalue"), a gradient under it
 * ("bggradientcolor": [angle, "#start", "#end"]), corner radius in dp, shadow, and round shape.
 */
public class Style {
    public String image;
    public int[] gradient;
    public int radius;
    public boolean showShadow;
    public boolean maxRadius;

    public Style(JSONObject json) {
        if (json == null) {
            return;
        }
        image = json.optString("datavalue", null);
        gradient = parseGradientColors(json.optString("bggradientcolor", null));
        radius = json.optInt("radius", 0);
        showShadow = json.optInt("shadow", 0) == 1;
        maxRadius = json.optInt("maxradius", 0) == 1;
    }

    /** [angle, "#start", "#end"] to {angle, start, end}; null when the value is not such a list. */
    public static int[] parseGradientColors(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(value);
            if (array.length() != 3) {
                return null;
            }
            return new int[]{array.getInt(0), Color.parseColor(array.getString(1)), Color.parseColor(array.getString(2))};
        } catch (Exception e) {
            return null;
        }
    }

    void bind(CoverView view) {
        view.setShowShadow(showShadow);
        if (maxRadius) {
            view.setMaxRadius(true);
        } else {
            view.setRadius(DisplayUtils.dp2px(view.getContext(), radius));
        }
        view.setGradient(gradient);
        view.setImage(image);
    }
}
