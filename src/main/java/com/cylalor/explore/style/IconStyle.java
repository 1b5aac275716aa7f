package com.cylalor.explore.style;

import android.text.TextUtils;

import com.cylalor.explore.view.IconView;

import org.json.JSONObject;

/** An icon: an image, optionally on a gradient; shown only when it has an image. */
public class IconStyle extends Style {

    public IconStyle(JSONObject json) {
        super(json);
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(image);
    }

    /** Binds the icon; false (nothing bound) when there is no image. */
    public boolean apply(IconView view) {
        if (!isValid()) {
            return false;
        }
        bind(view);
        return true;
    }

    /** Binds the icon at the given size in px (a round icon takes half the smaller side as radius). */
    public void load(IconView view, int width, int height) {
        view.setCircleMode(maxRadius, width, height);
        apply(view);
    }
}
