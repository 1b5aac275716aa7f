package com.obrobex.funnyad;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ExitCardAds$3 implements DialogInterface.OnKeyListener {
    ExitCardAds.OnExitAdCloseListener closeListener;
    ExitCardAds exitCardAds;

    @Override
    public boolean onKey(final DialogInterface dialogInterface, final int keyCode, final KeyEvent keyEvent) {
        // Back key (4); 0 is ACTION_DOWN and 1 is ACTION_UP. The back key is always consumed.
        if (keyCode == 4) {
            if (keyEvent.getAction() == 0) {
                exitCardAds.pressTime = System.currentTimeMillis();
                exitCardAds.keyState = 0;
            } else if (keyEvent.getAction() == 1) {
                // An up with no down since the last reset is only counted, so it takes a second up
                // to close.
                if (this.exitCardAds.keyState == -1) {
                    this.exitCardAds.keyState = 1;
                } else if (this.exitCardAds.keyState == 1 || System.currentTimeMillis() - this.exitCardAds.pressTime <= 500L) {
                    exitCardAds.dismissDialog();
                    if (closeListener != null) {
                        closeListener.close();
                    }
                    this.exitCardAds.keyState = -1;
                } else {
                    this.exitCardAds.pressTime = -1;
                    this.exitCardAds.keyState = -1;
                }
            }
            return true;
        }
        return false;
    }
}
