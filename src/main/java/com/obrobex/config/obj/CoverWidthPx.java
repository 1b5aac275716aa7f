/*
 * Holds a cover width in pixels as a float, fixed at construction.
 */
package com.obrobex.config.obj;

public class CoverWidthPx {
    private final float value;

    public CoverWidthPx(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
