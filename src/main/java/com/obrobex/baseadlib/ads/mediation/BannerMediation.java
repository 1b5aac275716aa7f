/*
 * Banner adapters add pause and resume hooks for their host screen to call.
 */
package com.obrobex.baseadlib.ads.mediation;

public abstract class BannerMediation extends ADMediation {
    public abstract void onPause();

    public abstract void onResume();
}
