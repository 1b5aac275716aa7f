package com.cylalor.thirtydaylib.common;

public class Constant {
    /** Debug switch: house ads ignore "not again today" and show apps that are installed. */
    public static boolean h = false;
    /** True once the user has removed ads. */
    public static boolean adsRemoved = false;
}
