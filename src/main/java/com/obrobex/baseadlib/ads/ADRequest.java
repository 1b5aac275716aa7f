package com.obrobex.baseadlib.ads;

/**
 * One entry of a waterfall: the adapter class that loads it, the caller's place key or priority,
 * and the unit config.
 */
public class ADRequest {
    private final String adType;
    private final String placeKey;
    private final ADConfig config;

    public ADRequest(String adType, String placeKey, ADConfig config) {
        this.adType = adType;
        this.placeKey = placeKey;
        this.config = config;
    }

    /** The class name of the ADMediation adapter that loads this request. */
    public String getAdType() {
        return adType;
    }

    public String getPlaceKey() {
        return placeKey;
    }

    public ADConfig getConfig() {
        return config;
    }
}
