// Stand-in for the Smaato ad API (net.smaato.ad.api, not served): a plain replacement with the members the app calls; see README.
package net.smaato.ad.api.listener;

public interface NativeAdListener {
    void onNativeAdLoaded(net.smaato.ad.api.nativead.SomaNativeResponse response);
    void onNativeAdFailed(String error);
    void onAdShown();
    void onAdClicked();
}
