/*
 * Holds a native ad unit id as its own type; TipAdHelper passes one to addNative.
 */
package com.obrobex.config.obj;

public class AdManagerNativeId {
    private final String id;

    public AdManagerNativeId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
