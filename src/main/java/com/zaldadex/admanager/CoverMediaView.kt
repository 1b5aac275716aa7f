package com.zaldadex.admanager

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.nativead.MediaView

class CoverMediaView(private val ratio: Float, private val activity: Activity, context: Context) :
    MediaView(context) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        var heightMeasureSpec = heightMeasureSpec

        // A zero ratio keeps the parent's height spec; otherwise height is exactly width / ratio, e.g.
        // 972 at 1.5 gives 648.
        if (ratio != 0f) {
            val height =
                (MeasureSpec.getSize(widthMeasureSpec) / ratio).toInt()
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

}
