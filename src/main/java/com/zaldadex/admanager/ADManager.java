package com.zaldadex.admanager;

/** The Google Ad Manager adapters by class name (ADRequest types), and their child-directed flag. */
public class ADManager {
    public static final String BANNER = "com.zaldadex.admanager.AdManagerBanner";
    public static final String FULL = "com.zaldadex.admanager.AdManagerFull";
    public static final String VIDEO = AdManagerVideo.class.getName();
    public static final String NATIVE = AdManagerNativeCard.class.getName();
    public static final String NATIVE_BANNER = AdManagerNativeBanner.class.getName();

    public static boolean childDirected = false;

    public static void setChildDirected() {
        childDirected = true;
    }
}
