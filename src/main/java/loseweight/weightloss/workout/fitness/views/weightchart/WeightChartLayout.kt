/*
 * Shows the stored weights as a scrollable line chart with one x step per day, a dashed average
 * line, month markers and a y range fitted to the data. setChartData drives each refresh:
 * loadWeights reads the weights and picks a date range padded by about three months on each side,
 * and createChartData builds one x label per day of that range plus an empty label at each end.
 * buildLineData then turns positive weights into points and picks the y bounds, and applyChartData
 * zooms and scrolls to the relevant day. X positions are whole days counted by daysFromStart from
 * 1, so they match mXVals indices, which start after the leading empty label. The fields
 * startTime, endTime, todayIndex, mXVals, lastIndex and lastX pass state between these steps, so
 * the steps must run in that order.
 */
package loseweight.weightloss.workout.fitness.views.weightchart

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.zaldadex.workout.commonutils.ui.dpToPx
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.cylalor.thirtydaylib.data.UserStatsDBUtils
import com.cylalor.thirtydaylib.utils.DateUtils
import com.cylalor.thirtydaylib.utils.LanguageUtils
import com.cylalor.thirtydaylib.utils.SpUtil
import com.cylalor.thirtydaylib.utils.UnitUtil
import com.cylalor.thirtydaylib.vo.UserStatusVo
import java.math.BigInteger
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import evvarel.flatstomach.absworkout.fatburning.R
import evvarel.flatstomach.absworkout.fatburning.utils.roundTo
import evvarel.flatstomach.absworkout.fatburning.utils.startOfDay
import evvarel.flatstomach.absworkout.fatburning.views.weightchart.CustomLineChartRender
import evvarel.flatstomach.absworkout.fatburning.views.weightchart.CustomYAxisRenderer
import evvarel.flatstomach.absworkout.fatburning.views.weightchart.DoubleXLabelAxisRenderer
import evvarel.flatstomach.absworkout.fatburning.views.weightchart.LineMarkerView
import evvarel.flatstomach.absworkout.fatburning.views.weightchart.PositionLine

class WeightChartLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * X index of the first positive weight, or -1 when there is none; reset on every rebuild.
     */
    private var firstIndex = -1

    /**
     * X position highlighted when no day is requested; only set from the last list element, and
     * only when its weight is positive.
     */
    private var lastX = 0f

    private var targetWeight = 0.0

    /**
     * Latest list from UserStatsDBUtils.getUserWeights, replaced by both loadWeights and
     * buildLineData and passed to the listener.
     */
    var userWeights: List<UserStatusVo> = ArrayList()

    /**
     * Extremes of the raw stored weights, before unit conversion, over positive entries only;
     * minWeight falls back to 0 when no weight is positive.
     */
    private var maxWeight = 0.0
    private var minWeight = Double.MAX_VALUE
    /**
     * X index of the last positive weight, or -1; applyChartData reads -1 as there being no weight
     * to focus on.
     */
    private var lastIndex = -1

    // Whole days from the chart start to the given time, counted from 1 and corrected for DST
    private fun daysFromStart(timeStamp: Long): Int {
        // Formatting and parsing back drops the time of day, leaving local midnight of each date.
        val startDate = parseDate(formatDate(startTime))
        val endTime = startOfDay(DateUtils.normalizeTimestamp(timeStamp))
        val endDate = parseDate(formatDate(endTime))

        // Adding the DST offset evens out days shortened by a clock change. Example: the start is
        // a midnight without DST and the timestamp falls two days later, after a spring-forward.
        // The raw gap is 2 days minus 1 hour, which integer division would cut to 1. Adding the
        // 1-hour offset restores 2 days, giving index 3.
        val startDateTime = startDate + zoneOffset(startDate)
        val endDateTime = endDate + zoneOffset(endDate)

        // Integer division truncates toward zero: a time on the start day gives 0 + 1 = 1, and one
        // on the day before gives 0.
        return BigInteger((endDateTime - startDateTime).toString())
            .divide(BigInteger(OFFSET_DAY))
            .toInt() + 1
    }

    /**
     * The first and last list elements are taken as the earliest and latest weights, so the list
     * must be sorted by time. An empty list centres the range on today. todayIndex is the given
     * day's index for a positive timestamp, otherwise 0.
     */
    private fun loadWeights(timeStamp: Long) {
        // load data
        val weights: List<UserStatusVo> = UserStatsDBUtils.getUserWeights(context)
        this.userWeights = weights
        if (userWeights.size == 0) {
            val startOfDay = startOfDay(System.currentTimeMillis())
            startTime = this.getRangeStart(startOfDay)
            endTime = this.getRangeEnd(startOfDay)
        } else {
            // The earliest and latest readings set the range edges, each widened by about three
            // months through getRangeStart and getRangeEnd.
            val earliestTime: Long = userWeights[0].time
            val lastTime: Long = userWeights[userWeights.size - 1].time

            startTime = this.getRangeStart(earliestTime)
            endTime = this.getRangeEnd(lastTime)
        }
        // todayIndex is the zoom centre and highlight in applyChartData; 0 makes it fall back to
        // lastIndex or the current day.
        todayIndex = if (timeStamp > 0) daysFromStart(timeStamp) else 0
    }

    private fun buildLineData(noData: List<Entry>): LineData {
        val lineData = LineData()
        val values: MutableList<Entry> = ArrayList<Entry>()

        // weight data
        firstIndex = -1
        // Cleared on each rebuild so values from an earlier call never carry into this one.
        lastIndex = -1
        maxWeight = 0.0
        minWeight = Double.MAX_VALUE
        targetWeight = UserStatsDBUtils.getTargetWeight(context)
        val weights: List<UserStatusVo> = UserStatsDBUtils.getUserWeights(context)
        userWeights = weights
        // Listeners get the list before the points and axis bounds exist; no listener can be set
        // before the first load made during construction.
        dataChangeListener?.onDataChanged(userWeights)

        // Default y bounds, kept only when there are no weights and the unit setting is not 0.
        val maxWeightWords = 230.0
        val minWeightWords = 30.0

        var maxYValue = maxWeightWords
        var minYValue = minWeightWords

        // update y axis by weight value
        if (userWeights.isNotEmpty()) {
            var weightSum = 0.0
            var weightCount = 0
            var minWeightData = Double.MAX_VALUE
            var maxWeightData = Double.MIN_VALUE
            var i = 0
            while (i <= userWeights.size - 1) {
                val userWeight = userWeights[i]
                val daysFromStart = daysFromStart(userWeight.time)
                var weight = userWeight.weight
                // Converted to the unit chosen in settings; only the converted value feeds the
                // points, the average and the y range.
                weight = UnitUtil.convertWeight(weight, SpUtil.getWeightUnit(context))
                // Non-positive weights are skipped entirely: they add no point and don't count
                // toward the average.
                if (weight > 0) {
                    weightCount++
                    weightSum += weight
                    if (firstIndex == -1) {
                        firstIndex = daysFromStart
                    }
                    // x is the 1-based day index, so the point lines up with its label in mXVals;
                    // y is rounded to two decimals.
                    values.add(
                        Entry(
                            daysFromStart.toFloat(),
                            roundTo(weight, 2).toFloat()
                        )
                    )
                    if (weight > maxWeightData) {
                        maxWeightData = weight
                    }
                    // 体重最低值标记
                    if (weight < minWeightData) {
                        minWeightData = weight
                    }
                    lastIndex = daysFromStart

                    // These track the raw stored weight, not the converted value used for the
                    // points.
                    if (this.maxWeight.compareTo(userWeight.weight) < 0) {
                        this.maxWeight = userWeight.weight
                    }
                    if (userWeight.weight.compareTo(this.minWeight) < 0) {
                        this.minWeight = userWeight.weight
                    }

                    // Set only when no day was requested and this is the last list entry.
                    if (todayIndex == 0 && (i == userWeights.size - 1)) {
                        lastX = daysFromStart.toFloat()
                    }
                }
                i++
            }

            // Draw the average weight line
            val averageWeight = if (weightCount > 0) weightSum / weightCount else 0.0
            // Replaces any earlier limit line; if the average comes out as 0, the old line is only
            // removed.
            drawAverageLine(averageWeight.toFloat())

            // find max y and min y
            val minWeightValue = floor(roundTo(minWeightData, 2))
            // The bounds start at whole numbers around the data, so 60.3..64.7 becomes 60..65.
            val maxWeightValue = ceil(roundTo(maxWeightData, 2))

            // Optimize y axis range show
            var minWeightWords = minWeightValue
            var maxWeightWords = maxWeightValue

            // Equal bounds only happen when the smallest and largest weights are the same whole
            // number, e.g. both 60.0; the range then becomes 59.5..60.5.
            if (maxWeightValue == minWeightValue) {
                minWeightWords -= 0.5
                maxWeightWords += 0.5
            } else if (maxWeightValue - minWeightValue <= 0.5) {
                if ((minWeightData - minWeightValue) > (maxWeightValue - maxWeightData)) {
                    maxWeightWords += 0.5
                } else {
                    minWeightWords -= 0.5
                }
            }

            // use for mark top and bottom render
            val diff = maxWeightData - minWeightData
            // Padding by 10% of the data spread keeps peaks off the edges: 60.3..64.7 has a spread
            // of 4.4, so 60..65 grows to 59.56..65.44.
            maxWeightWords += diff * 0.1
            minWeightWords -= diff * 0.1

            // A bound still within 0.1 of the data is pushed out by 0.5. For 60.0..60.5 the bounds
            // 60..61 are padded to 59.95..61.05; 59.95 is 0.05 from 60.0, so the minimum drops to
            // 59.45.
            if (abs(minWeightWords - minWeightData).compareTo(0.1) < 0) {
                minWeightWords -= 0.5
            }
            if (abs(maxWeightWords - maxWeightData).compareTo(0.1) < 0) {
                maxWeightWords += 0.5
            }

            // Clamp the y axis range per weight unit
            if (SpUtil.getWeightUnit(context) == 0) {
                if (minWeightWords <= 30.0) {
                    minWeightWords = 30.0
                }
                if (maxWeightWords >= 2260.0) {
                    maxWeightWords = 2260.0
                }
                if (maxWeightWords < minWeightWords) {
                    minYValue = 30.0
                    maxYValue = 2260.0
                } else {
                    minYValue = minWeightWords
                    maxYValue = maxWeightWords
                }
            } else {
                if (minWeightWords <= 15.0) {
                    minWeightWords = 15.0
                }
                if (maxWeightWords >= 1010.9) {
                    maxWeightWords = 1010.9
                }
                if (maxWeightWords < minWeightWords) {
                    minYValue = 15.0
                    maxYValue = 1010.9
                } else {
                    minYValue = minWeightWords
                    maxYValue = maxWeightWords
                }
            }
        } else {
            // With no weights the axis shows fixed bounds chosen by the unit setting.
            val minLbWords = 66.0
            val maxLbWords = 507.0
            if (SpUtil.getWeightUnit(context) == 0) {
                minYValue = minLbWords
                maxYValue = maxLbWords
            } else {
                minYValue = minWeightWords
                maxYValue = maxWeightWords
            }
        }
        // No positive weight was seen, so minWeight becomes 0 instead of staying at
        // Double.MAX_VALUE.
        if (minWeight.compareTo(Double.MAX_VALUE) == 0) {
            minWeight = 0.0
        }
        // These replace the 20..50 bounds set in initChart.
        chart.axisLeft.setAxisMaximum(maxYValue.toFloat())
        chart.axisLeft.setAxisMinimum(minYValue.toFloat())

        // This dataset is added first, as index 0; applyChartData reads its entries and highlights
        // by that index.
        val lineDataSet = LineDataSet(values, "")
        lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER)
        lineDataSet.setColor(0xFFFF468B.toInt())
        lineDataSet.setLineWidth(2f)
        lineDataSet.setHighlightLineWidth(2f)
        lineDataSet.setDrawCircleHole(false)
        lineDataSet.setCircleColor(0xFFFF468B.toInt())
        lineDataSet.setCircleRadius(1.5f)
        lineDataSet.setDrawValues(false)
        lineDataSet.setValueTextSize(10f)
        // Circles are drawn only for zero or one point, since a single point has no line through
        // it.
        if (values.size > 1) {
            lineDataSet.setDrawCircles(false)
        } else {
            lineDataSet.setDrawCircles(true)
        }
        lineDataSet.setHighLightColor(0xFFFF468B.toInt())
        lineDataSet.setValueTextColor(Color.rgb(240, 238, 70))
        lineDataSet.setDrawHorizontalHighlightIndicator(false)
        lineDataSet.setValueTextColor(Color.BLACK)
        lineDataSet.setDrawValues(false)
        lineDataSet.setDrawFilled(true)
        lineDataSet.setFillDrawable(ContextCompat.getDrawable(context, R.drawable.fade_red))

        // The second dataset has a y = 0 entry at every x from 0 to the trailing label, so the x
        // range covers all days even with no weights. Its highlighting is off, so taps only pick
        // the weight dataset.
        val lineDataSet2 = LineDataSet(noData, "")
        lineDataSet2.setColor(Color.RED)
        lineDataSet2.setHighlightEnabled(false)

        lineData.addDataSet(lineDataSet)
        lineData.addDataSet(lineDataSet2)
        return lineData
    }

    /**
     * Removing all limit lines first keeps a single average line across repeated rebuilds.
     */
    private fun drawAverageLine(average: Float) {
        // Draw average line
        chart.axisLeft.removeAllLimitLines()
        chart.axisLeft.setDrawLimitLinesBehindData(true)
        // Nothing to draw for a non-positive average
        if (average <= 0) {
            return
        }
        val averageLine = LimitLine(average)
        averageLine.disableDashedLine()
        averageLine.setLineColor(0xFF0076FF.toInt())
        averageLine.setLineWidth(1f)
        // Dashes and gaps are both 5dp, converted to pixels for this screen.
        averageLine.enableDashedLine(
            context.dpToPx(
                5f
            ).toFloat(), context.dpToPx(5f).toFloat(), 0f
        )
        // Y axis show a line
        chart.axisLeft.addLimitLine(averageLine)
    }

    /**
     * Looked up on every access; the !! throws if the layout is not inflated yet, which is why
     * init inflates before calling initChart.
     */
    private val chart: LineChart
        get() = findViewById<LineChart>(R.id.line_chart)!!

    private var startTime: Long = 0
    private var endTime: Long = 0
    private var todayIndex = 0

    /**
     * One label per x index: an empty label at 0, then a day-of-month label for each day of the
     * range, then an empty trailing label.
     */
    private lateinit var mXVals: MutableList<String>

    /**
     * Draws the month markers; it must exist before setChartData runs, because createChartData
     * clears and refills its position lines.
     */
    private lateinit var mDoubleXLabelAxisRenderer: DoubleXLabelAxisRenderer

    /**
     * The fields above are initialised before this block runs; initChart ends with
     * setChartData(0), so data loads during construction.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_weight_chart, this)
        initChart()
    }

    private fun initChart() {
        chart.legend.setEnabled(false)
        chart.setNoDataText("")
        chart.setDrawGridBackground(true)
        chart.setDoubleTapToZoomEnabled(false)
        chart.setGridBackgroundColor(Color.TRANSPARENT)
        chart.setScaleXEnabled(true)
        chart.setScaleYEnabled(false)
        chart.setRenderer(
            CustomLineChartRender(
                chart, chart.animator,
                chart.viewPortHandler
            )
        )
        chart.setDescription(null) // Hide the description
        chart.setMarker(LineMarkerView(context, R.layout.marker_weight_view))

        val yAxis = chart.getTransformer(YAxis.AxisDependency.LEFT)
        // Uses the left-axis transformer, so month lines are placed in the same x units as the
        // points.
        mDoubleXLabelAxisRenderer = DoubleXLabelAxisRenderer(
            chart.viewPortHandler,
            chart.xAxis,
            yAxis
        )
        chart.setXAxisRenderer(mDoubleXLabelAxisRenderer)
        chart.rendererLeftYAxis =
            CustomYAxisRenderer(
                chart.viewPortHandler,
                chart.axisLeft,
                chart.getTransformer(YAxis.AxisDependency.LEFT)
            )
        // Whole values print without decimals and others with at most one, in the app's locale:
        // 60.0 shows as "60" and 60.46 as "60.5". If formatting fails, the label stays empty.
        chart.axisLeft.setValueFormatter(object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                var text = ""
                if (value == Math.round(value).toFloat()) {
                    text += Math.round(value)
                } else {
                    try {
                        val decimalFormat = DecimalFormat.getInstance(
                            LanguageUtils.getLocale(context)
                        ) as DecimalFormat
                        decimalFormat.applyPattern("###.#")
                        text = decimalFormat.format(value.toDouble())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                return text
            }
        })
        // Maps an x value to its day label; an index outside mXVals prints the exception and shows
        // an empty label.
        chart.xAxis.setValueFormatter(object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                try {
                    return mXVals[value.toInt()]
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return ""
            }
        })
        chart.axisRight.setEnabled(false)

        val leftAxis = chart.axisLeft
        leftAxis.setGridColor(ContextCompat.getColor(context, R.color.colorW))
        leftAxis.setDrawGridLines(true)
        leftAxis.setDrawAxisLine(false)
        leftAxis.setAxisLineWidth(1f)
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
        // Placeholder bounds, overwritten by buildLineData on every load.
        leftAxis.setAxisMaximum(50f)
        leftAxis.setAxisMinimum(20f)
        leftAxis.setLabelCount(8)
        leftAxis.setXOffset(8f)
        leftAxis.setDrawTopYLabelEntry(true)
        leftAxis.setTypeface(ResourcesCompat.getFont(context, R.font.montserrat_medium))
        leftAxis.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
        leftAxis.setTextSize(12f)

        val xAxis = chart.xAxis
        xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED)
        xAxis.setDrawAxisLine(true)
        xAxis.setAxisLineColor(ContextCompat.getColor(context, R.color.colorW))
        xAxis.setDrawGridLines(false)
        xAxis.setTextSize(12f)
        xAxis.setTypeface(ResourcesCompat.getFont(context, R.font.montserrat_medium))
        xAxis.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
        // Granularity 1 keeps labels on whole day indices.
        xAxis.setGranularity(1f)
        setChartData(0)
    }

    private fun createChartData(): LineData {
        val startCalendar = Calendar.getInstance()
        // The start is moved to midnight because getRangeStart keeps the time of day; getRangeEnd
        // already returns a midnight.
        startCalendar.timeInMillis = startOfDay(startTime)
        val endCalendar = Calendar.getInstance()
        endCalendar.timeInMillis = endTime

        val sdf = SimpleDateFormat("dd", LanguageUtils.getLocale(context))
        mXVals = ArrayList()
        val xLabelsMoth = arrayListOf<String>()
        val noDataEntries = ArrayList<Entry>()
        noDataEntries.add(Entry(0f, 0f))
        mDoubleXLabelAxisRenderer.getPositionLines().clear()
        var position = 0
        // Walks day by day, including the end day. For a 10-day range, position ends at 10, mXVals
        // ends up with 12 labels (indices 0..11), and noDataEntries covers x 0..11.
        while (!startCalendar.after(endCalendar)) {
            // The first day of a month gets a marker at position + 1, which is that day's 1-based
            // x.
            if (startCalendar[Calendar.DAY_OF_MONTH] == 1) {
                val positionLine = PositionLine(position + 1)
                positionLine.setLabel(
                    LanguageUtils.getMonthFormat(context, LanguageUtils.getLocale(context))
                        .format(Date(startCalendar.timeInMillis))
                )
                positionLine.setLineColor(ContextCompat.getColor(context, R.color.colorW))
                positionLine.setLabelColor(ContextCompat.getColor(context, R.color.colorPrimary))
                mDoubleXLabelAxisRenderer.getPositionLines().add(positionLine)
            }

            val xLabel = sdf.format(startCalendar.time)
            mXVals.add(xLabel)
            // Steps by calendar day, so a DST change neither skips nor repeats a label.
            startCalendar.add(Calendar.DAY_OF_MONTH, 1)

            position++
            noDataEntries.add(Entry(position.toFloat(), 0f))
        }

        // no data add placeholder
        mXVals.add(0, "")
        // With the empty label at index 0, day labels start at index 1, matching daysFromStart;
        // this one pads the end.
        mXVals.add("")
        noDataEntries.add(Entry((position + 1).toFloat(), 0f))
        xLabelsMoth.add(0, "")
        xLabelsMoth.add("")

        // place data
        return buildLineData(noDataEntries)
    }

    private fun zoneOffset(ts: Long): Long {
        val calendar = Calendar.getInstance()
        // Reads the DST offset in force five minutes before ts, in the default time zone.
        calendar.timeInMillis = ts - 5 * 60 * 1000
        return calendar[Calendar.DST_OFFSET].toLong()
    }

    /**
     * Uses the app locale from LanguageUtils; paired with parseDate, it drops the time of day.
     */
    fun formatDate(currentTime: Long): String {
        val timeFormat = SimpleDateFormat("yyyy-MM-dd", LanguageUtils.getLocale(context))
        val date = Date()
        date.time = currentTime
        return timeFormat.format(date)
    }

    fun parseDate(str: String): Long {
        val timeFormat = SimpleDateFormat("yyyy-MM-dd", LanguageUtils.getLocale(context))
        var date = Date()
        try {
            // If parsing fails, the current time is returned instead.
            date = timeFormat.parse(str)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return date.time
    }

    /**
     * Goes back three months, then to that month's first day, keeping the time of day: the 15th at
     * 10:00 becomes the 1st, three months earlier, at 10:00.
     */
    fun getRangeStart(startTime: Long): Long {
        val cal = Calendar.getInstance()
        cal.timeInMillis = startTime
        cal.add(Calendar.MONTH, -3)
        cal[Calendar.DATE] = cal.getActualMinimum(Calendar.DATE);
        return cal.timeInMillis
    }

    /**
     * Goes forward three months to that month's first day at midnight: the 15th gives the 1st,
     * three months later, at 00:00.
     */
    fun getRangeEnd(endTime: Long): Long {
        val cal = Calendar.getInstance()
        cal.timeInMillis = endTime
        cal.add(Calendar.MONTH, 3)
        cal[Calendar.DATE] = 1
        cal[Calendar.HOUR_OF_DAY] = 0
        cal[Calendar.MINUTE] = 0
        cal[Calendar.SECOND] = 0
        cal[Calendar.MILLISECOND] = 0
        return cal.timeInMillis
    }

    private fun applyChartData(chartData: LineData?, timeStamp: Long) {
        if (chartData == null) {
            return
        }
        try {
            chart.clear()
            chart.setData(chartData)
            // Number of weight points in dataset 0; it sets both the zoom and the scroll position
            // below.
            val dateCount = chart.lineData.getDataSetByIndex(0).getEntryCount()
            if (dateCount <= 1) {
                // chart.zoom multiplies the current scale; after fitScreen, dividing by 8 leaves
                // about 8 x units visible.
                chart.zoom(mXVals.size / 8f, 1f, todayIndex.toFloat(), 0f)
            } else if (dateCount < 15) {
                val entryStart =
                    (chart.lineData.getDataSetByIndex(0) as ILineDataSet).getEntryForIndex(0)
                val entryEnd =
                    (chart.lineData.getDataSetByIndex(0) as ILineDataSet).getEntryForIndex(dateCount - 1)
                // Fits the span from the first to the last weight plus 2. With weights at x 5 and
                // 12 and 100 labels, the scale is 100 / 9 ≈ 11.1, so about 9 units show.
                val scaleX = mXVals.size / (entryEnd.getX() - entryStart.getX() + 2)
                chart.zoom(scaleX, 1f, todayIndex.toFloat(), 0f)
            } else {
                // With 15 or more weights, about 30 days are visible.
                chart.zoom(mXVals.size / 30f, 1f, todayIndex.toFloat(), 0f)
            }

            // With no requested day, or one before the range start, the view goes to the latest
            // weight, or to the current day when there is none.
            if ((timeStamp <= 0L || todayIndex <= 0)) {
                if (lastIndex != -1) {
                    // For 2..14 weights the view starts one unit before the first weight, and the
                    // zoom above then fits them all.
                    if (dateCount in 2..14) {
                        val entryStart =
                            (chart.lineData.getDataSetByIndex(0) as ILineDataSet).getEntryForIndex(0)
                        chart.moveViewToX(entryStart.getX() - 1)
                    } else {
                        chart.centerViewTo(lastIndex.toFloat(), 0f, YAxis.AxisDependency.LEFT)
                    }
                    // Highlights the weight dataset at lastX.
                    chart.highlightValue(lastX, 0)
                } else {
                    val index = daysFromStart(System.currentTimeMillis())
                    chart.centerViewTo(index.toFloat(), 0f, YAxis.AxisDependency.LEFT)
                }
            } else {
                if (dateCount in 2..14) {
                    val entryStart =
                        (chart.lineData.getDataSetByIndex(0) as ILineDataSet).getEntryForIndex(0)
                    chart.moveViewToX(entryStart.getX() - 1)
                } else {
                    // set the view on the right side
                    chart.centerViewTo(todayIndex.toFloat(), 0f, YAxis.AxisDependency.LEFT)
                }
                // highlight today value as pressed
                chart.highlightValue(todayIndex.toFloat(), 0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Public refresh. fitScreen resets the zoom first, because applyChartData zooms relative to
     * the current scale. loadWeights must run before createChartData, which needs the range. A
     * timestamp of 0 or less means no particular day. Exceptions are printed and swallowed.
     */
    fun setChartData(timeStamp: Long) {
        try {
            chart.fitScreen()
            loadWeights(timeStamp)
            val chartData = createChartData()
            applyChartData(chartData, timeStamp)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Receives the weight list each time the chart data is rebuilt, before the axis bounds are
     * set.
     */
    interface WeightChartDataChangeListener {
        fun onDataChanged(
            weights: List<UserStatusVo>
        )
    }

    private var dataChangeListener: WeightChartDataChangeListener? = null

    /**
     * Replaces any earlier listener; it is called from later setChartData calls, not from the load
     * during construction.
     */
    fun setWeightChartDataChangeListener(
        weightChartDataChangeListener: WeightChartDataChangeListener
    ) {
        this.dataChangeListener = weightChartDataChangeListener
    }

    /**
     * OFFSET_DAY is a string because daysFromStart passes it to the BigInteger constructor.
     */
    companion object {
        // Milliseconds in one day
        private const val OFFSET_DAY = "86400000"
    }
}
