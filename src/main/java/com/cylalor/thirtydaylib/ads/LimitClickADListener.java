package com.cylalor.thirtydaylib.ads;

import android.content.Context;

import com.obrobex.baseadlib.ads.listener.ADListener;
import com.obrobex.baseadlib.data.ServerData;

/**
 * An ad listener that counts the clicks on its ad; once they reach the server's "ad_click_limit"
 * (1 by default), onAdClickLimited tells the owner to take the ad away.
 */
public abstract class LimitClickADListener implements ADListener {
    private int clicks;

    @Override
    public void onAdClick(Context context) {
        clicks++;
        if (clicks >= ServerData.getInt(context, null, "ad_click_limit", 1)) {
            onAdClickLimited(context);
        }
    }

    public abstract void onAdClickLimited(Context context);
}
