package com.cylalor.explore.style;

import android.text.TextUtils;

import com.cylalor.explore.view.CoverView;

import org.json.JSONObject;

/** A card's cover: valid when it has an image or a gradient to show. */
public class CoverStyle extends Style {

    public CoverStyle(JSONObject json) {
        super(json);
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(image) || gradient != null;
    }

    public void apply(CoverView view) {
        bind(view);
    }
}
