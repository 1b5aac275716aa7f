// Stand-in for Unity Ads 3.x (not served; the 3.x API is removed in 4.x): a plain replacement with the members the app calls; see README.
package com.unity3d.services.banners;

import android.content.Context;

public class UnityBannerSize {
    private final int width, height;

    public UnityBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** 728x90 on screens at least 728 dp wide, else 320x50. */
    public static UnityBannerSize getDynamicSize(Context context) {
        float dp = context.getResources().getDisplayMetrics().widthPixels / context.getResources().getDisplayMetrics().density;
        return dp >= 728 ? new UnityBannerSize(728, 90) : new UnityBannerSize(320, 50);
    }
}
