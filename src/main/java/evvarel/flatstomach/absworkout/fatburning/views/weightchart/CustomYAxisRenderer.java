/*
 * After the default limit lines are drawn, writes each enabled limit line's value beside it,
 * formatted the way the axis formats its own labels and coloured like the line.
 */
package evvarel.flatstomach.absworkout.fatburning.views.weightchart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** The y axis renderer that also writes each limit line's value (the average weight) at the axis, in the line's colour. */
public class CustomYAxisRenderer extends YAxisRenderer {
    private final Paint limitLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomYAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, yAxis, trans);
        limitLabelPaint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    public void renderLimitLines(Canvas c) {
        super.renderLimitLines(c);
        // Typeface and size are read from the axis on every draw, so the labels match the axis
        // text even if it changes after construction.
        limitLabelPaint.setTypeface(mYAxis.getTypeface());
        limitLabelPaint.setTextSize(mYAxis.getTextSize());
        for (LimitLine line : mYAxis.getLimitLines()) {
            if (!line.isEnabled()) continue;
            limitLabelPaint.setColor(line.getLineColor());
            // Left-aligned at the content's left edge plus the axis x offset. The same offset is
            // taken off pixelY of the limit, which lifts the baseline above the line, since canvas
            // y grows downward.
            c.drawText(mYAxis.getValueFormatter().getFormattedValue(line.getLimit()),
                    mViewPortHandler.contentLeft() + mYAxis.getXOffset(),
                    pixelY(line.getLimit()) - mYAxis.getXOffset(), limitLabelPaint);
        }
    }
}
