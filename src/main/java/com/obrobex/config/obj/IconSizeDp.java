/*
 * Holds an icon size in dp as its own float type, fixed when built.
 */
package com.obrobex.config.obj;

/** -1 = unset. */
public class IconSizeDp {
    private final float value;

    public IconSizeDp(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
