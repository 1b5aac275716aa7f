package com.obrobex.config.debug;

/** Audience Network test placements: the test ad type prefixed to the real placement id. */
public class TestFacebook {
    public static String getTestFullId(String unitId) {
        return "IMG_16_9_APP_INSTALL#" + unitId;
    }

    public static String getTestNativeBannerId(String unitId) {
        return "IMG_16_9_APP_INSTALL#" + unitId;
    }

    public static String getTestNativeId(String unitId) {
        return "IMG_16_9_APP_INSTALL#" + unitId;
    }

    public static String getTestVideoId(String unitId) {
        return "VID_HD_16_9_15S_APP_INSTALL#" + unitId;
    }
}
