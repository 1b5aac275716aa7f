package com.cylalor.thirtydaylib.common;

public class Constant {
    /** Debug switch: house ads ignore "not again today" and show apps that are installed. */
    public static boolean debugSelfAds = false;
    /** Debug switch: ad loads write their logs. */
    public static boolean debugAdLoads = false;
}
