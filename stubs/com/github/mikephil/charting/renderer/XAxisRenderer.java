/* Stand-in for MPAndroidChart (not served on Maven Central): only the members that the app calls. */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws the x labels under the content, the x grid lines and the axis line(s). */
public class XAxisRenderer {
    protected final ViewPortHandler mViewPortHandler;
    protected final XAxis mXAxis;
    protected final Transformer mTrans;
    protected final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mGridPaint = new Paint();
    protected final Paint mAxisLinePaint = new Paint();
    /** The x values that get a label. */
    protected float[] mEntries = new float[0];

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mXAxis = xAxis;
        mTrans = trans;
        mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** One label every step (a whole number of granules) over the visible range min to max. */
    public void computeAxis(float min, float max) {
        float g = mXAxis.getGranularity();
        float step = Math.max(g, (float) Math.ceil((max - min) / mXAxis.getLabelCount() / g) * g);
        float first = (float) Math.ceil(min / step) * step;
        int n = first > max ? 0 : (int) ((max - first) / step) + 1;
        mEntries = new float[n];
        for (int i = 0; i < n; i++) mEntries[i] = first + i * step;
    }

    /** The pixel x of each label entry. */
    protected float[] entryPixels() {
        float[] pts = new float[mEntries.length * 2];
        for (int i = 0; i < mEntries.length; i++) pts[2 * i] = mEntries[i];
        mTrans.pointValuesToPixel(pts);
        return pts;
    }

    /** The baseline of the first label row under the content. */
    protected float labelBaseline() {
        return mViewPortHandler.contentBottom() + mXAxis.getTextSize() * 1.5f;
    }

    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled()) return;
        mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
        float[] pts = entryPixels();
        for (int i = 0; i < mEntries.length; i++) {
            if (!mViewPortHandler.isInBoundsX(pts[2 * i])) continue;
            String label = mXAxis.getValueFormatter().getFormattedValue(mEntries[i]);
            c.drawText(label, pts[2 * i], labelBaseline(), mAxisLabelPaint);
        }
    }

    public void renderGridLines(Canvas c) {
        if (!mXAxis.isDrawGridLinesEnabled() || !mXAxis.isEnabled()) return;
        mGridPaint.setColor(mXAxis.getGridColor());
        float[] pts = entryPixels();
        for (int i = 0; i < pts.length; i += 2) {
            c.drawLine(pts[i], mViewPortHandler.contentTop(), pts[i], mViewPortHandler.contentBottom(), mGridPaint);
        }
    }

    public void renderAxisLine(Canvas c) {
        if (!mXAxis.isDrawAxisLineEnabled() || !mXAxis.isEnabled()) return;
        mAxisLinePaint.setColor(mXAxis.getAxisLineColor());
        mAxisLinePaint.setStrokeWidth(mXAxis.getAxisLineWidth());
        float left = mViewPortHandler.contentLeft();
        float right = mViewPortHandler.contentRight();
        if (mXAxis.getPosition() != XAxis.XAxisPosition.BOTTOM) {
            c.drawLine(left, mViewPortHandler.contentTop(), right, mViewPortHandler.contentTop(), mAxisLinePaint);
        }
        if (mXAxis.getPosition() != XAxis.XAxisPosition.TOP) {
            c.drawLine(left, mViewPortHandler.contentBottom(), right, mViewPortHandler.contentBottom(), mAxisLinePaint);
        }
    }
}
