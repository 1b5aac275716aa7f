/*
 * Holds a server config key string as its own immutable type.
 */
package com.obrobex.config.obj;

public class ServerKey {
    private final String key;

    public ServerKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
