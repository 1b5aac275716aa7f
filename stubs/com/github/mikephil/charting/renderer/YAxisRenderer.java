/* Stand-in for MPAndroidChart (not served on Maven Central): only the members that the app calls. */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws the y labels left of the content, the y grid lines, the axis line and the limit lines. */
public class YAxisRenderer {
    protected final ViewPortHandler mViewPortHandler;
    protected final YAxis mYAxis;
    protected final Transformer mTrans;
    protected final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mGridPaint = new Paint();
    protected final Paint mAxisLinePaint = new Paint();
    protected final Paint mLimitLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The y values that get a label: label count values spread evenly from min to max. */
    protected float[] mEntries = new float[0];

    public YAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mYAxis = yAxis;
        mTrans = trans;
        mAxisLabelPaint.setTextAlign(Paint.Align.RIGHT);
        mLimitLinePaint.setStyle(Paint.Style.STROKE);
    }

    public void computeAxis(float min, float max) {
        int n = mYAxis.getLabelCount();
        mEntries = new float[n];
        // Evenly spaced from min to max, whereas the library rounds to a readable interval unless
        // the label count is forced.
        for (int i = 0; i < n; i++) mEntries[i] = min + (max - min) * i / (n - 1);
    }

    /** The pixel of y in the content area. */
    protected float pixelY(float y) {
        float[] pt = {0f, y};
        mTrans.pointValuesToPixel(pt);
        return pt[1];
    }

    public void renderAxisLabels(Canvas c) {
        if (!mYAxis.isEnabled()) return;
        mAxisLabelPaint.setTypeface(mYAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mYAxis.getTextSize());
        mAxisLabelPaint.setColor(mYAxis.getTextColor());
        int n = mYAxis.isDrawTopYLabelEntryEnabled() ? mEntries.length : mEntries.length - 1;
        for (int i = 0; i < n; i++) {
            String label = mYAxis.getValueFormatter().getFormattedValue(mEntries[i]);
            c.drawText(label, mViewPortHandler.contentLeft() - mYAxis.getXOffset(),
                    pixelY(mEntries[i]) + mYAxis.getTextSize() / 3f, mAxisLabelPaint);
        }
    }

    public void renderGridLines(Canvas c) {
        if (!mYAxis.isEnabled()) return;
        if (mYAxis.isDrawGridLinesEnabled()) {
            mGridPaint.setColor(mYAxis.getGridColor());
            for (float y : mEntries) {
                float py = pixelY(y);
                c.drawLine(mViewPortHandler.contentLeft(), py, mViewPortHandler.contentRight(), py, mGridPaint);
            }
        }
        // The library draws the axis line in a separate renderAxisLine; here the grid lines and
        // the axis line share one call.
        if (mYAxis.isDrawAxisLineEnabled()) {
            mAxisLinePaint.setColor(mYAxis.getAxisLineColor());
            mAxisLinePaint.setStrokeWidth(mYAxis.getAxisLineWidth());
            c.drawLine(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop(),
                    mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom(), mAxisLinePaint);
        }
    }

    public void renderLimitLines(Canvas c) {
        for (LimitLine line : mYAxis.getLimitLines()) {
            if (!line.isEnabled()) continue;
            float py = pixelY(line.getLimit());
            mLimitLinePaint.setColor(line.getLineColor());
            mLimitLinePaint.setStrokeWidth(line.getLineWidth());
            mLimitLinePaint.setPathEffect(line.getDashPathEffect());
            // Only the line is drawn; the library also draws each limit line's label.
            c.drawLine(mViewPortHandler.contentLeft(), py, mViewPortHandler.contentRight(), py, mLimitLinePaint);
        }
    }
}
