// Stand-in for the Smaato ad API (net.smaato.ad.api, not served): a plain replacement with the members the app calls; see README.
package net.smaato.ad.api.listener;

public interface InitResultListener {
    void onInitSuccess();
    void onInitFailed(String error);
}
