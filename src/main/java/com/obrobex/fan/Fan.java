package com.obrobex.fan;

/** The Facebook Audience Network adapters by class name (ADRequest types). */
public class Fan {
    public static final String FULL = "com.obrobex.fan.FanInterstitial";
    public static final String NATIVE = "com.obrobex.fan.FanNativeCard";
    public static final String VIDEO = "com.obrobex.fan.FanVideo";
    public static final String NATIVE_BANNER = "com.obrobex.fan.FanNativeBanner";
}
