package com.cylalor.explore.style;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * A text of the feed ("datavalue") with its optional colour, size in sp, bold flag and start/end
 * margins in dp.
 */
public class TextStyle {
    public String text;
    public String color;
    public int size;
    public boolean bold;
    public int marginStart;
    public int marginEnd;

    public TextStyle(String text) {
        this.text = text;
    }

    public TextStyle(JSONObject json) {
        text = json.optString("datavalue", null);
        color = json.optString("color", null);
        size = json.optInt("size", 0);
        bold = json.optInt("bold", 0) == 1;
        marginStart = json.optInt("marginstart", 0);
        marginEnd = json.optInt("marginend", 0);
    }

    /** Shows the text on the view; false (view untouched) when there is no text. */
    public boolean apply(TextView view) {
        if (view == null || TextUtils.isEmpty(text)) {
            return false;
        }
        view.setText(text);
        if (!TextUtils.isEmpty(color)) {
            try {
                view.setTextColor(Color.parseColor(color));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        if (size > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
        if (bold) {
            view.setTypeface(view.getTypeface(), Typeface.BOLD);
        }
        return true;
    }

    /** Shows the text with the drawable at its end (e.g. the arrow of a "more" link). */
    public void applyWithIcon(TextView view, int drawableRes, String fallback) {
        if (!apply(view)) {
            view.setText(fallback);
        }
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, drawableRes, 0);
    }
}
