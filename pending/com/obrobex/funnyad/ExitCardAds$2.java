package com.obrobex.funnyad;

/**
 * Passes the close event on to the wrapped listener, if there is one.
 */
class ExitCardAds$2 implements ExitCardAds.OnExitAdCloseListener {
    ExitCardAds.OnExitAdCloseListener closeListener;

    @Override
    public void close() {
        if (closeListener != null) {
            closeListener.close();
        }
    }
}
