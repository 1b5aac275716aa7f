// Stand-in for Google Mobile Ads (not served): a plain replacement with the members the app calls; see README.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.MediaContent;

/** Shows the ad's main image. */
public class MediaView extends FrameLayout {
    private final ImageView imageView;

    public MediaView(Context context) {
        super(context);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageScaleType(ImageView.ScaleType scaleType) {
        imageView.setScaleType(scaleType);
    }

    public void setMediaContent(MediaContent content) {
        imageView.setImageDrawable(content == null ? null : content.getMainImage());
    }
}
