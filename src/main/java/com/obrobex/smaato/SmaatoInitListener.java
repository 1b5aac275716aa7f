/*
 * Callback telling whether Smaato.initSdk left the SDK ready for use.
 */
package com.obrobex.smaato;

public interface SmaatoInitListener {
    public void onInitResult(boolean success);
}
