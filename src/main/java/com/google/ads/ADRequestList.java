package com.google.ads;

import com.obrobex.baseadlib.ads.ADRequest;
import com.obrobex.baseadlib.ads.listener.ADListener;

import java.util.ArrayList;

/**
 * The ordered requests of one ad place (best first) plus the caller's listener. The builders
 * (AdManagerUtil, FanUtil) append to it; MediationAD loads it.
 */
public class ADRequestList extends ArrayList<ADRequest> {
    private final ADListener listener;

    public ADRequestList(ADListener listener) {
        this.listener = listener;
    }

    public ADListener getListener() {
        return listener;
    }
}
