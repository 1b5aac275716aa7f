/*
 * Holds one boolean, set only at construction, read through isForChild.
 */
package com.obrobex.config.obj;

public class ChildAd {
    private final boolean forChild;

    public ChildAd(boolean forChild) {
        this.forChild = forChild;
    }

    public boolean isForChild() {
        return forChild;
    }
}
