// Stand-in for the Google consent library's ConsentStatus (not served); see README.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
