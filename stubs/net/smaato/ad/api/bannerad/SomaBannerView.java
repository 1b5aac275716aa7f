// Stand-in for the Smaato ad API (net.smaato.ad.api, not served): a plain replacement with the members the app calls; see README.
package net.smaato.ad.api.bannerad;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import net.smaato.ad.api.listener.BannerAdListener;

import adstandin.AdScreen;

/** A blank banner that requests itself when made: present for a well-formed space id; a tap is a click. */
public class SomaBannerView extends FrameLayout {
    private BannerAdListener listener;
    private boolean present;

    public SomaBannerView(Context context, String spaceId, BannerAdListener listener) {
        super(context);
        this.listener = listener;
        setBackgroundColor(Color.LTGRAY);
        setOnClickListener(v -> {
            if (present && this.listener != null) this.listener.onBannerAdClick();
        });
        AdScreen.post(() -> {
            if (this.listener == null) return;
            if (AdScreen.invalid(spaceId)) {
                this.listener.onBannerAdFailed("Invalid space id");
            } else {
                present = true;
                this.listener.onBannerAdPresent();
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
