package com.cylalor.explore.util;

/** State of the feed's test data, shown by the test module while a feed is fetched for a UI test. */
public class ExploreUITestDateUtils {

    public static class ExploreUITestStatusHelper {
        private static final ExploreUITestStatusHelper INSTANCE = new ExploreUITestStatusHelper();
        private boolean downloading;
        private String statusMessage = "";

        public static ExploreUITestStatusHelper getInstance() {
            return INSTANCE;
        }

        public boolean isDownloading() {
            return downloading;
        }

        public String getStatusMessage() {
            return statusMessage;
        }
    }
}
