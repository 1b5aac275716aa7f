/*
 * Holds a full-screen ad unit id as its own type, set once.
 */
package com.obrobex.config.obj;

public class AdManagerFullId {
    private final String id;

    public AdManagerFullId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
