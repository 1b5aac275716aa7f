package com.cylalor.thirtydaylib.common;

public class Constant {
    /** Debug switch: house ads ignore "not again today" and show apps that are installed. */
    public static boolean h = false;
    /** Debug switch: ad loads write their logs. */
    public static boolean m = false;
}
