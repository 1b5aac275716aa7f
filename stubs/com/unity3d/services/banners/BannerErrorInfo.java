// Stand-in for Unity Ads 3.x (not served; the 3.x API is removed in 4.x): a plain replacement with the members the app calls; see README.
package com.unity3d.services.banners;

public class BannerErrorInfo {
    public String errorCode;
    public String errorMessage;

    public BannerErrorInfo(String errorMessage, String errorCode) {
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
    }
}
