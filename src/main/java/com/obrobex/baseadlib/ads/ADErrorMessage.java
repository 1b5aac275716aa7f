/*
 * Wraps a load failure's text; toString returns it unchanged for logs.
 */
package com.obrobex.baseadlib.ads;

public class ADErrorMessage {
    private final String message;

    public ADErrorMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
