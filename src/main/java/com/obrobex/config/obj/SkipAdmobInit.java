/*
 * Holds one boolean, set only at construction, read through isSkip.
 */
package com.obrobex.config.obj;

public class SkipAdmobInit {
    private final boolean skip;

    public SkipAdmobInit(boolean skip) {
        this.skip = skip;
    }

    public boolean isSkip() {
        return skip;
    }
}
