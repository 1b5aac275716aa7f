package com.obrobex.baseadlib.ads;

import android.os.Bundle;

/**
 * One ad unit for an adapter: its id and the params its builder wrote (layout, position key,
 * child flag, ...).
 */
public class ADConfig {
    private final String id;
    private final Bundle params = new Bundle();

    public ADConfig(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public Bundle getParams() {
        return params;
    }
}
