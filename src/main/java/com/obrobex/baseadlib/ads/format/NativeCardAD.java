package com.obrobex.baseadlib.ads.format;

import android.app.Activity;

import com.google.ads.ADRequestList;
import com.obrobex.baseadlib.Promoter;

/** Loads a list of native card requests; the card view arrives in the list listener's onAdLoad. */
public class NativeCardAD extends MediationAD {
    /** debug turns on the ad logs (Promoter.debug) for this and later loads. */
    public void load(Activity activity, ADRequestList requestList, boolean debug) {
        Promoter.debug = Promoter.debug || debug;
        load(activity, requestList);
    }
}
