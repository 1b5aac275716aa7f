/*
 * Holds a video ad unit id as its own type, fixed at construction.
 */
package com.obrobex.config.obj;

public class AdManagerVideoId {
    private final String id;

    public AdManagerVideoId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
