/*
 * Robolectric tests of the weight chart on the index screen: each test stores weights through
 * UserStatsDBUtils, opens LWIndexActivity or drives its lifecycle, and then reads back the
 * LineChart's data set, average limit line and left-axis range, or draws the chart onto a
 * recording canvas to check which texts appear and where. The helpers build a timestamp at a fixed
 * morning time, save one weight for that date, give the chart a 720 by 480 size, and capture
 * drawText calls. Tests that rebuild the chart call setChartData on WeightChartLayout, the chart's
 * parent view.
 */
package loseweight.weightloss.workout.fitness.views.weightchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;


import com.cylalor.thirtydaylib.data.UserStatsDBUtils;
import com.cylalor.thirtydaylib.utils.DateUtils;
import com.cylalor.thirtydaylib.utils.SpUtil;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import evvarel.flatstomach.absworkout.fatburning.LWIndexActivity;
import evvarel.flatstomach.absworkout.fatburning.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class WeightChartLayoutTest {
    /**
     * Application context shared by save() and SpUtil, so the activities built afterwards see what
     * each test stored.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Records the texts the chart draws, with their baselines. */
    static class TextCanvas extends Canvas {
        final List<String> texts = new ArrayList<>();
        final List<Float> baselines = new ArrayList<>();

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            // Only this String overload is overridden, and super is not called: nothing is
            // painted, and text sent through Canvas's other drawText overloads is not recorded.
            texts.add(text);
            // Kept index-aligned with texts, so baselines.get(i) is the y of texts.get(i); a
            // larger y is lower on the screen.
            baselines.add(y);
        }
    }

    private static long day(int month, int dayOfMonth) {
        Calendar cal = Calendar.getInstance();
        // The month is zero-based (Calendar.JANUARY is 0), the default time zone applies, and the
        // millisecond field keeps its value from the current time.
        cal.set(2026, month, dayOfMonth, 9, 30, 0);
        return cal.getTimeInMillis();
    }

    private void save(long time, double kg) {
        UserStatsDBUtils.saveWeight(context, DateUtils.getDate(time), kg);
    }

    private LineChart indexChart() {
        LWIndexActivity index = Robolectric.buildActivity(LWIndexActivity.class).setup().get();
        LineChart chart = index.findViewById(R.id.line_chart);
        // Sizes the view by hand so onDraw has a non-zero width and height to lay out its content
        // area.
        chart.layout(0, 0, 720, 480);
        return chart;
    }

    private TextCanvas draw(LineChart chart) {
        TextCanvas canvas = new TextCanvas();
        chart.draw(canvas);
        return canvas;
    }

    @Test
    public void indexChartsTheStoredWeights() {
        // Weights are saved out of date order, yet entry 0 is expected to be the earliest day, so
        // the chart must sort them by date.
        save(day(Calendar.JANUARY, 20), 71.2);
        save(day(Calendar.JANUARY, 10), 70.0);
        save(day(Calendar.FEBRUARY, 5), 69.4);
        LineChart chart = indexChart();

        ILineDataSet weights = chart.getLineData().getDataSetByIndex(0);
        assertEquals(3, weights.getEntryCount());
        assertEquals(70.0f, weights.getEntryForIndex(0).getY(), 0.001f);
        // x counts days: January 10 to January 20 gives 10.
        assertEquals(10f, weights.getEntryForIndex(1).getX() - weights.getEntryForIndex(0).getX(), 0f);
        assertEquals(69.4f, weights.getEntryForIndex(2).getY(), 0.001f);
        assertEquals(1, chart.getAxisLeft().getLimitLines().size());
        // The limit line is the mean: (70.0 + 71.2 + 69.4) / 3 = 210.6 / 3 = 70.2.
        assertEquals(70.2f, chart.getAxisLeft().getLimitLines().get(0).getLimit(), 0.001f);
        // floor/ceil of the data (69, 72) widened by a tenth of its spread (1.8)
        assertEquals(68.82f, chart.getAxisLeft().getAxisMinimum(), 0.001f);
        assertEquals(72.18f, chart.getAxisLeft().getAxisMaximum(), 0.001f);

        TextCanvas canvas = draw(chart);
        int month = canvas.texts.indexOf("Feb");
        // On failure the message lists every text that was drawn.
        assertTrue(canvas.texts.toString(), month >= 0);
        int days = 0;
        for (int i = 0; i < canvas.texts.size(); i++) {
            if (canvas.texts.get(i).matches("\\d\\d")) {
                days++;
                // Each two-digit label needs a smaller baseline y than "Feb", so it sits above the
                // month label.
                assertTrue(canvas.baselines.get(month) > canvas.baselines.get(i));
            }
        }
        assertTrue(days > 1);
    }

    @Test
    public void aWeightSavedWhileTheIndexIsInTheBackShowsOnReturn() {
        ActivityController<LWIndexActivity> index = Robolectric.buildActivity(LWIndexActivity.class).setup();
        // restart keeps the same activity and this same view, so onCreate does not run again; the
        // new entry has to come in on the restart, start or resume path.
        LineChart chart = index.get().findViewById(R.id.line_chart);
        assertEquals(0, chart.getLineData().getDataSetByIndex(0).getEntryCount());
        index.pause().stop();
        save(day(Calendar.JANUARY, 10), 70.0);
        index.restart().start().resume();
        assertEquals(1, chart.getLineData().getDataSetByIndex(0).getEntryCount());
    }

    @Test
    public void setChartDataMovesTheViewToThatDay() {
        save(day(Calendar.JANUARY, 10), 70.0);
        LineChart chart = indexChart();
        WeightChartLayout layout = (WeightChartLayout) chart.getParent();
        float recordX = chart.getLineData().getDataSetByIndex(0).getEntryForIndex(0).getX();

        layout.setChartData(day(Calendar.FEBRUARY, 20));
        // The chart sets up its value-to-pixel mapping when it draws, so pointValuesToPixel needs
        // this draw to have run first.
        draw(chart);
        // recordX + 41 is February 20: 21 days take January 10 to January 31, and 20 more reach
        // February 20. Only the x values matter; the y of 0 is unused.
        float[] px = {recordX, 0f, recordX + 41, 0f};
        chart.getTransformer(YAxis.AxisDependency.LEFT).pointValuesToPixel(px);
        // The record's own day is outside the visible x range, and the requested day is inside it.
        assertFalse(chart.getViewPortHandler().isInBoundsX(px[0]));
        assertTrue(chart.getViewPortHandler().isInBoundsX(px[2]));
    }

    @Test
    public void weightsShowInTheUsersUnitWithinItsRange() {
        SpUtil.putInt(context, SpUtil.KEY_WEIGHT_UNIT, 0);
        save(day(Calendar.JANUARY, 10), 70.0);
        LineChart chart = indexChart();
        // Unit 0 shows the stored 70 kg in pounds: 70 × 2.2046 ≈ 154.32.
        assertEquals(154.32f, chart.getLineData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0.001f);
        // a single weight: floor 154 and ceil 155 are less than a unit apart
        assertEquals(154f, chart.getAxisLeft().getAxisMinimum(), 0.5f);
        assertEquals(155.5f, chart.getAxisLeft().getAxisMaximum(), 0.5f);

        // The unit changes after the chart is built, and setChartData picks up the new unit when
        // it runs, here called with 0 as the day.
        SpUtil.putInt(context, SpUtil.KEY_WEIGHT_UNIT, 1);
        ((WeightChartLayout) chart.getParent()).setChartData(0);
        // In unit 1 the weight stays 70, so its floor and ceil are both 70, and the expected range
        // is 70 ± 0.5.
        assertEquals(69.5f, chart.getAxisLeft().getAxisMinimum(), 0.001f);
        assertEquals(70.5f, chart.getAxisLeft().getAxisMaximum(), 0.001f);
    }

    @Test
    public void noPositiveWeightGivesTheDefaultRangeAndNoAverage() {
        LineChart chart = indexChart();
        // With nothing stored, the data set exists but is empty, and the axis uses a fixed range
        // of 30 to 230.
        assertEquals(0, chart.getLineData().getDataSetByIndex(0).getEntryCount());
        assertEquals(30f, chart.getAxisLeft().getAxisMinimum(), 0f);
        assertEquals(230f, chart.getAxisLeft().getAxisMaximum(), 0f);

        // A weight of 0 is stored but not charted, and it adds no average limit line.
        save(day(Calendar.JANUARY, 10), 0.0);
        ((WeightChartLayout) chart.getParent()).setChartData(0);
        assertEquals(0, chart.getLineData().getDataSetByIndex(0).getEntryCount());
        assertTrue(chart.getAxisLeft().getLimitLines().isEmpty());
    }
}
