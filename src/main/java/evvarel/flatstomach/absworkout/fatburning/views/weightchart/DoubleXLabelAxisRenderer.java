/*
 * Adds a month row and separators to the x axis from the PositionLine list that callers fill
 * through getPositionLines. Each draw reads the list afresh, so changes show on the next redraw.
 * Both passes turn a line's x value into pixels with the axis transformer and skip lines whose
 * pixel lies outside the content area horizontally.
 */
package evvarel.flatstomach.absworkout.fatburning.views.weightchart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the day labels, a second row under them with the month label of each PositionLine, and a
 * vertical separator through the chart and both rows at each PositionLine.
 */
public class DoubleXLabelAxisRenderer extends XAxisRenderer {
    private final List<PositionLine> positionLines = new ArrayList<>();
    private final Paint linePaint = new Paint();

    public DoubleXLabelAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
    }

    /**
     * Returns the live list, not a copy: callers add lines to it and clear it here.
     */
    public List<PositionLine> getPositionLines() {
        return positionLines;
    }

    /**
     * Only x matters; the 0 for y just fills the pair that pointValuesToPixel expects.
     */
    private float pixelX(PositionLine line) {
        float[] pt = {line.getX(), 0f};
        mTrans.pointValuesToPixel(pt);
        return pt[0];
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        super.renderAxisLabels(c);
        if (!mXAxis.isEnabled()) return;
        // One and a half text sizes below labelBaseline(): with text size 20 the month row sits 30
        // px lower.
        float monthBaseline = labelBaseline() + mXAxis.getTextSize() * 1.5f;
        // The paint is shared with the day labels, so its alignment is saved and restored around
        // the left-aligned month labels.
        Paint.Align align = mAxisLabelPaint.getTextAlign();
        mAxisLabelPaint.setTextAlign(Paint.Align.LEFT);
        for (PositionLine line : positionLines) {
            float x = pixelX(line);
            if (!mViewPortHandler.isInBoundsX(x)) continue;
            mAxisLabelPaint.setColor(line.getLabelColor());
            c.drawText(line.getLabel(), x + mXAxis.getXOffset(), monthBaseline, mAxisLabelPaint);
        }
        mAxisLabelPaint.setTextAlign(align);
    }

    @Override
    public void renderGridLines(Canvas c) {
        super.renderGridLines(c);
        // Two text sizes below labelBaseline(), half a size past the month baseline, so the
        // separator runs through both rows: with size 20, 40 px against 30.
        float bottom = labelBaseline() + mXAxis.getTextSize() * 2f;
        for (PositionLine line : positionLines) {
            float x = pixelX(line);
            if (!mViewPortHandler.isInBoundsX(x)) continue;
            linePaint.setColor(line.getLineColor());
            c.drawLine(x, mViewPortHandler.contentTop(), x, bottom, linePaint);
        }
    }
}
