// Stand-in for Unity Ads 3.x (not served; the 3.x API is removed in 4.x): a plain replacement with the members the app calls; see README.
package com.unity3d.ads;

public interface IUnityAdsInitializationListener {
    void onInitializationComplete();

    void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message);
}
