/* Stand-in for MPAndroidChart (not served on Maven Central): only the members that the app calls. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * A line chart: holds the data, axes, limit lines and renderers that the app sets and the visible x
 * range (zoom and move), and calls the renderers when it draws. Touch gestures are not handled.
 */
public class LineChart extends View implements LineDataProvider {
    private LineData mData;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend mLegend = new Legend();
    private Description mDescription = new Description();
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private final ChartAnimator mAnimator = new ChartAnimator();
    private final Transformer mLeftAxisTransformer = new Transformer(mViewPortHandler);
    private final Transformer mRightAxisTransformer = new Transformer(mViewPortHandler);
    private LineChartRenderer mRenderer = new LineChartRenderer(this, mAnimator, mViewPortHandler);
    private XAxisRenderer mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
    private YAxisRenderer mRendererLeftYAxis = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
    private IMarker mMarker;
    private Highlight mHighlighted;
    private String mNoDataText = "No chart data available.";
    private final Paint mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGridBackgroundPaint = new Paint();
    private boolean mDrawGridBackground;
    private boolean mDoubleTapToZoomEnabled = true;
    private boolean mScaleXEnabled = true;
    private boolean mScaleYEnabled = true;
    private float mXMin;
    private float mXMax;
    private float mVisibleFrom;
    private float mVisibleTo;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setColor(Color.rgb(247, 189, 51));
        mInfoPaint.setTextSize(12f * getResources().getDisplayMetrics().density);
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
    }

    public void setData(LineData data) {
        mData = data;
        mHighlighted = null;
        float yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        mXMin = Float.MAX_VALUE;
        mXMax = -Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets()) {
            if (set.getEntryCount() == 0) continue;
            mXMin = Math.min(mXMin, set.getXMin());
            mXMax = Math.max(mXMax, set.getXMax());
            yMin = Math.min(yMin, set.getYMin());
            yMax = Math.max(yMax, set.getYMax());
        }
        if (mXMin > mXMax) {
            mXMin = mXMax = yMin = yMax = 0f;
        }
        mXAxis.calculate(mXMin, mXMax);
        mAxisLeft.calculate(yMin, yMax);
        mAxisRight.calculate(yMin, yMax);
        // Calling fitScreen here shows the whole x range again after every setData and drops any
        // zoom or move; MPAndroidChart keeps the current zoom when the data is replaced.
        fitScreen();
    }

    @Override
    public LineData getLineData() { return mData; }

    /** Removes the data: the chart then shows its no-data text. */
    public void clear() {
        mData = null;
        mHighlighted = null;
        invalidate();
    }

    public void setNoDataText(String text) { mNoDataText = text; }

    /** Shows the whole x range. */
    public void fitScreen() {
        mVisibleFrom = mXMin;
        mVisibleTo = mXMax;
        invalidate();
    }

    /** Zooms the visible x range by scaleX about the x value x (y is not zoomed). */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        // MPAndroidChart takes x and y as the zoom centre in pixels and applies scaleY too; this
        // stub reads x as an x value and ignores scaleY and y. For example, a visible range of 0
        // to 40 zoomed by 2 about 10 becomes 5 to 25.
        float width = (mVisibleTo - mVisibleFrom) / scaleX;
        setVisibleRange(x - (x - mVisibleFrom) / scaleX, width);
    }

    /** Puts x at the left edge of the view. */
    public void moveViewToX(float x) {
        setVisibleRange(x, mVisibleTo - mVisibleFrom);
    }

    /** Puts x in the middle of the view. */
    public void centerViewTo(float x, float y, YAxis.AxisDependency axis) {
        // Only x is centred here, and y and axis are ignored, while MPAndroidChart also centres
        // the y value on the given axis.
        setVisibleRange(x - (mVisibleTo - mVisibleFrom) / 2f, mVisibleTo - mVisibleFrom);
    }

    /** Keeps the visible range inside the data's x range. */
    private void setVisibleRange(float from, float width) {
        if (width >= mXMax - mXMin) {
            fitScreen();
            return;
        }
        from = Math.max(mXMin, Math.min(from, mXMax - width));
        mVisibleFrom = from;
        mVisibleTo = from + width;
        invalidate();
    }

    /** Highlights the entry at x of the data set, or nothing when it has none there. */
    public void highlightValue(float x, int dataSetIndex) {
        // No value-selected listener is called here, unlike MPAndroidChart's highlightValue.
        mHighlighted = null;
        if (mData != null && dataSetIndex >= 0 && dataSetIndex < mData.getDataSets().size()) {
            Entry e = mData.getDataSetByIndex(dataSetIndex).getEntryForXValue(x);
            if (e != null) mHighlighted = new Highlight(e.getX(), e.getY(), dataSetIndex);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null) {
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mInfoPaint);
            return;
        }
        Paint measure = new Paint();
        measure.setTextSize(mAxisLeft.getTextSize());
        String widest = mAxisLeft.getValueFormatter().getFormattedValue(mAxisLeft.getAxisMaximum());
        mViewPortHandler.setChartDimens(getWidth(), getHeight());
        mViewPortHandler.restrainViewPort(measure.measureText(widest) + 2 * mAxisLeft.getXOffset(),
                mAxisLeft.getTextSize(), mAxisLeft.getXOffset(), mXAxis.getTextSize() * 3.5f);
        mLeftAxisTransformer.prepareMatrixValuePx(mVisibleFrom, mVisibleTo, mAxisLeft.getAxisMinimum(), mAxisLeft.getAxisMaximum());
        mRightAxisTransformer.prepareMatrixValuePx(mVisibleFrom, mVisibleTo, mAxisRight.getAxisMinimum(), mAxisRight.getAxisMaximum());
        if (mDrawGridBackground) canvas.drawRect(mViewPortHandler.getContentRect(), mGridBackgroundPaint);
        mXAxisRenderer.computeAxis(mVisibleFrom, mVisibleTo);
        mRendererLeftYAxis.computeAxis(mAxisLeft.getAxisMinimum(), mAxisLeft.getAxisMaximum());
        mXAxisRenderer.renderGridLines(canvas);
        mRendererLeftYAxis.renderGridLines(canvas);
        if (mAxisLeft.isDrawLimitLinesBehindDataEnabled()) mRendererLeftYAxis.renderLimitLines(canvas);
        int saveId = canvas.save();
        canvas.clipRect(mViewPortHandler.getContentRect());
        mRenderer.drawData(canvas);
        if (mHighlighted != null) mRenderer.drawHighlighted(canvas, mHighlighted);
        canvas.restoreToCount(saveId);
        if (!mAxisLeft.isDrawLimitLinesBehindDataEnabled()) mRendererLeftYAxis.renderLimitLines(canvas);
        mXAxisRenderer.renderAxisLine(canvas);
        mXAxisRenderer.renderAxisLabels(canvas);
        mRendererLeftYAxis.renderAxisLabels(canvas);
        if (mMarker != null && mHighlighted != null) {
            float[] pt = {mHighlighted.getX(), mHighlighted.getY()};
            mLeftAxisTransformer.pointValuesToPixel(pt);
            if (mViewPortHandler.isInBounds(pt[0], pt[1])) {
                mMarker.refreshContent(mData.getDataSetByIndex(mHighlighted.getDataSetIndex())
                        .getEntryForXValue(mHighlighted.getX()), mHighlighted);
                mMarker.draw(canvas, pt[0], pt[1]);
            }
        }
    }

    public void setDrawGridBackground(boolean enabled) { mDrawGridBackground = enabled; }

    public void setGridBackgroundColor(int color) { mGridBackgroundPaint.setColor(color); }

    /**
     * These three flags are stored but never read, like mDescription and mLegend: this stub
     * handles no touch gestures and draws no legend or description, which MPAndroidChart does.
     */
    public void setDoubleTapToZoomEnabled(boolean enabled) { mDoubleTapToZoomEnabled = enabled; }

    public void setScaleXEnabled(boolean enabled) { mScaleXEnabled = enabled; }

    public void setScaleYEnabled(boolean enabled) { mScaleYEnabled = enabled; }

    public void setRenderer(LineChartRenderer renderer) { mRenderer = renderer; }

    public ChartAnimator getAnimator() { return mAnimator; }

    public ViewPortHandler getViewPortHandler() { return mViewPortHandler; }

    public void setDescription(Description description) { mDescription = description; }

    public void setMarker(IMarker marker) { mMarker = marker; }

    @Override
    public Transformer getTransformer(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    public XAxis getXAxis() { return mXAxis; }

    public YAxis getAxisLeft() { return mAxisLeft; }

    public YAxis getAxisRight() { return mAxisRight; }

    public Legend getLegend() { return mLegend; }

    public void setXAxisRenderer(XAxisRenderer renderer) { mXAxisRenderer = renderer; }

    public YAxisRenderer getRendererLeftYAxis() { return mRendererLeftYAxis; }

    public void setRendererLeftYAxis(YAxisRenderer renderer) { mRendererLeftYAxis = renderer; }
}
