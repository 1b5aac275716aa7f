/*
 * Supplies fixed test unit ids to the Huawei*Id classes when TestSwitch.shouldUseRealId returns
 * false. Two of its getters pick randomly between two literals.
 */
package com.obrobex.config.debug;

/**
 * 华为测试ID
 */
public class TestHW {
    public static String getTestFullId(){
        // Math.random() returns a value in [0,1), so each literal comes back about half the time,
        // and two calls can return different ids.
        if (Math.random() < 0.5){
            return "teste9ih9j0rc3";
        }else {
            return "testb4znbuh3n2";
        }
    }

    public static String getTestNativeId(){
        if (Math.random() < 0.5){
            return "testu7m3hc4gvm";
        } else {
            return "testy63txaom86";
        }
    }

    public static String getTestNativeBannerId() {
        return "testb65czjivt9";
    }

    public static String getTestVideoId(){
        return "testx9dtjwj8hp";
    }
}
