package com.cylalor.thirtydaylib.config;

/**
 * The app's run-time settings. removeAds true means no ad is loaded or shown.
 */
public class AppConfig {
    private static AppConfig instance;
    public boolean removeAds = false;

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }
}
