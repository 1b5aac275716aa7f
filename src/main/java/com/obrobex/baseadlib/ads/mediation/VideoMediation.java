package com.obrobex.baseadlib.ads.mediation;

import android.app.Activity;
import android.content.Context;

public abstract class VideoMediation extends ADMediation {
    public abstract boolean isLoaded();

    /** Shows the loaded video; false when it could not be shown. */
    public abstract boolean show(Activity activity);

    public abstract void resume(Context context);

    public abstract void pause(Context context);
}
