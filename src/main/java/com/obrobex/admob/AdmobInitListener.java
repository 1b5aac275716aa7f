/*
 * Receives Admob.init's result: whether ads can load. Admob.init passes true.
 */
package com.obrobex.admob;

public interface AdmobInitListener {
    void onInitResult(boolean success);
}
