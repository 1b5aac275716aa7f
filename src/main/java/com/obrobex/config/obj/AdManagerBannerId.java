/*
 * Holds a banner ad unit id as its own type, fixed at construction.
 */
package com.obrobex.config.obj;

public class AdManagerBannerId {
    private final String id;

    public AdManagerBannerId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
