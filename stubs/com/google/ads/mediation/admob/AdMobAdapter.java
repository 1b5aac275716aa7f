// Stand-in for the AdMob mediation adapter class (not served): only its class literal keys the
// network extras of an AdRequest; see README.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
