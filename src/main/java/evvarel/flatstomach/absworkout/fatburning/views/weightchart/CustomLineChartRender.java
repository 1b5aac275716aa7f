/*
 * Extends the line renderer's highlight pass: after the default highlight, it paints an extra
 * marker at the highlighted point, using the renderer's own paint and the chart's left-axis
 * transformer.
 */
package evvarel.flatstomach.absworkout.fatburning.views.weightchart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** The line renderer that also rings the highlighted weight: a white dot in a ring of the line colour. */
public class CustomLineChartRender extends LineChartRenderer {

    public CustomLineChartRender(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight high) {
        super.drawHighlighted(c, high);
        ILineDataSet set = mChart.getLineData().getDataSetByIndex(high.getDataSetIndex());
        // Sets with highlighting turned off get no extra marker.
        if (!set.isHighlightEnabled()) return;
        // y is scaled by the animator's phase so the marker follows the line while it animates in;
        // the value pair is then converted to pixels through the left axis's transformer.
        float[] pt = {high.getX(), high.getY() * mAnimator.getPhaseY()};
        mChart.getTransformer(YAxis.AxisDependency.LEFT).pointValuesToPixel(pt);
        // Twice the set's circle radius: with radius 4 the coloured disc has radius 8 and the
        // white one 4.
        float radius = set.getCircleRadius() * 2f;
        mRenderPaint.setStyle(Paint.Style.FILL);
        mRenderPaint.setColor(set.getCircleColor());
        c.drawCircle(pt[0], pt[1], radius, mRenderPaint);
        // Drawn second so the white disc covers the centre of the coloured one, leaving a ring of
        // the circle colour.
        mRenderPaint.setColor(Color.WHITE);
        c.drawCircle(pt[0], pt[1], radius / 2f, mRenderPaint);
    }
}
