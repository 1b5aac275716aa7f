// Stand-in for Google Mobile Ads (not served): a plain replacement with the members the app calls; see README.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class RewardedAdLoadCallback extends AdLoadCallback<RewardedAd> {
}
