/*
 * Draws a scrollable line chart of the stored records with one x slot per calendar day, a dashed
 * average line and month separator lines. setChartData drives each refresh: it resets the zoom,
 * then updateRange reloads the records and fixes a date window around them, buildChartData makes
 * one label per day, buildLineData builds the data sets, y limits and average line, and applyData
 * zooms and scrolls. Slots are 1-based day counts from the window start as returned by
 * getDayIndex, and xValues, the padding entries and the record entries all share that numbering. A
 * registered listener hears about each reload.
 */
package loseweight.weightloss.workout.fitness.views.weightchart

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.zaldadex.workout.commonutils.ui.DisplayUtils
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.cylalor.thirtydaylib.data.UserStatsDBUtils
import com.cylalor.thirtydaylib.utils.DateUtils
import com.cylalor.thirtydaylib.utils.LanguageUtils
import com.cylalor.thirtydaylib.utils.SpUtil
import com.cylalor.thirtydaylib.utils.UnitUtil
import com.cylalor.thirtydaylib.vo.UserStatusVo

import java.math.BigInteger
import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

import kotlin.jvm.JvmOverloads
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor

import kotlinx.android.synthetic.main.weight_chart_layout.view.chart

import evvarel.flatstomach.absworkout.fatburning.R
import evvarel.flatstomach.absworkout.fatburning.utils.roundTo
import evvarel.flatstomach.absworkout.fatburning.utils.startOfDay
import evvarel.flatstomach.absworkout.fatburning.utils.toDayMillis
import evvarel.flatstomach.absworkout.fatburning.views.weightchart.CustomLineChartRender
import evvarel.flatstomach.absworkout.fatburning.views.weightchart.CustomYAxisRenderer
import evvarel.flatstomach.absworkout.fatburning.views.weightchart.DoubleXLabelAxisRenderer
import evvarel.flatstomach.absworkout.fatburning.views.weightchart.LineMarkerView
import evvarel.flatstomach.absworkout.fatburning.views.weightchart.PositionLine

class WaistChartLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    companion object

    /**
     * Created once in initChart; buildChartData clears and refills its position lines, so it must
     * exist before any data is built.
     */
    private lateinit var xLabelAxisRenderer: DoubleXLabelAxisRenderer
    /**
     * Slots of the first and last record with a positive value, or -1 when there is none;
     * applyData uses lastDay != -1 to decide whether there is a record to scroll to.
     */
    private var firstDay: Int = -1
    private var lastDay: Int = -1
    /**
     * X of the final record, written only when no day is highlighted and that record's value is
     * positive; otherwise it keeps the value from an earlier build.
     */
    private var lastEntryX: Float = 0f
    /**
     * Window bounds in millis set by updateRange; getDayIndex counts slots from rangeStart.
     */
    private var rangeStart: Long = 0L
    private var rangeEnd: Long = 0L
    /**
     * One "dd" label per slot plus an empty label at each end, so index i is the label of slot i.
     */
    private lateinit var xValues: MutableList<String>
    /**
     * Running extremes reset at the start of each build; minWeight falls back to 0 when no
     * positive record exists.
     */
    private var maxWeight: Double = 0.0
    private var minWeight: Double = Double.MAX_VALUE
    /**
     * Replaced wholesale from UserStatsDBUtils in both updateRange and buildLineData.
     */
    var userWeights: MutableList<UserStatusVo> = mutableListOf()

    /**
     * Slot to select after loading; 0 means nothing was requested.
     */
    private var highlightDay = 0
    private var targetWeight = 0.0
    private var dataChangeListener: WaistChartDataChangeListener? = null

    init {
        // Inflation must come first, because initChart works on the chart view that this layout
        // contains.
        LayoutInflater.from(context).inflate(R.layout.weight_chart_layout, this)
        initChart()
    }

    private fun updateRange(rangeTime: Long) {
        userWeights.clear()
        userWeights.addAll(UserStatsDBUtils.getUserWeights(context))

        // With no records the window is built around today instead.
        if (userWeights.size == 0) {
            val nowTime = System.currentTimeMillis().toDayMillis()
            rangeStart = getRangeStart(nowTime)
            rangeEnd = getRangeEnd(nowTime)
        } else {
            // The first and last elements are taken as the earliest and latest dates, so the
            // window relies on the list already being in date order.
            val firstDayUtc = userWeights[0].date
            val lastDayUtc = userWeights[userWeights.size - 1].date
            rangeStart = getRangeStart(firstDayUtc)
            rangeEnd = getRangeEnd(lastDayUtc)
        }

        // highlightDay is the given day's slot for a positive rangeTime, otherwise 0.
        highlightDay = if (rangeTime > 0) getDayIndex(rangeTime) else 0
    }


    /**
     * Both dates are reduced to local midnight by formatting and re-parsing, and the DST offset
     * difference is added so a span that crosses a daylight-saving change still divides into whole
     * days. Example: rangeStart Feb 1 and a time on Feb 3 give 2 days, returned as slot 3. If
     * clocks go forward in between, the raw gap is 2 days minus one hour, and the added 3600000
     * restores 2 whole days.
     */
    private fun getDayIndex(toTime: Long): Int {
        val localX = parseDate(formatDate(rangeStart))
        val rangeX = parseDate(formatDate(DateUtils.toLocalTime(toTime).toDayMillis()))
        val x =
            rangeX + (getZoneOffset(rangeX) - getZoneOffset(localX)) - localX
        // The division truncates, and the +1 leaves slot 0 for the empty leading label.
        return BigInteger(x.toString()).divide(BigInteger("86400000")).toInt() + 1
    }

    /**
     * Rebuilds every derived value from the database on each call: the entries at (day slot,
     * converted value), the extremes, the average line, and the y-axis limits with padding.
     */
    private fun buildLineData(highlights: List<Entry>): LineData {
        val data = LineData()
        //体重线
        val vals1 = ArrayList<Entry>()
        var avg = 0.0
        var total = 0

        firstDay = -1
        lastDay = -1
        maxWeight = 0.0
        minWeight = Double.MAX_VALUE
        targetWeight = UserStatsDBUtils.getTargetWeight(context)

        userWeights.clear()
        userWeights.addAll(UserStatsDBUtils.getUserWeights(context))
        // The listener gets the same mutable list the view keeps, before any entries are built.
        dataChangeListener?.onUserWeightsChanged(userWeights)

        var maxValue: Double
        var minValue: Double
        if (userWeights.isNotEmpty()) {
            var maxWeightValue = Double.MIN_VALUE
            var minWeightValue = Double.MAX_VALUE
            for (i in userWeights.indices) {
                val userWeight = userWeights[i]
                val time = getDayIndex(userWeight.date)
                // The x value is the day slot, so two records on the same day share an x.
                val weightValue =
                    UnitUtil.convertWeight(userWeight.weight, SpUtil.getWeightUnit(context))
                // Records with a value of 0 or less are skipped entirely and count toward neither
                // the average, the extremes nor firstDay/lastDay.
                if (weightValue > 0) {
                    total++
                    avg += weightValue

                    if (firstDay == -1) {
                        firstDay = time
                    }
                    val entryX = time.toFloat()
                    vals1.add(Entry(entryX, weightValue.roundTo(2).toFloat()))
                    if (weightValue > maxWeightValue) {
                        maxWeightValue = weightValue
                    }
                    if (weightValue < minWeightValue) {
                        minWeightValue = weightValue
                    }

                    lastDay = time
                    if (maxWeight < weightValue) {
                        maxWeight = weightValue
                    }
                    if (weightValue < minWeight) {
                        minWeight = weightValue
                    }
                    if (highlightDay == 0 && i == userWeights.size - 1) {
                        lastEntryX = entryX
                    }
                }
            }
            // If every record is non-positive, total stays 0 and the average line is removed.
            setAverageLine(if (total > 0) (avg / total).toFloat() else 0f)

            // Axis limits start at whole numbers around the data. For all values equal to 70.00,
            // floor and ceil meet, so the axis becomes 69.5 to 70.5.
            var newMin = floor(minWeightValue.roundTo(2))
            var newMax = ceil(maxWeightValue.roundTo(2))
            if (newMin == newMax) {
                newMin -= 0.5
                newMax += 0.5
            } else if (newMax - newMin <= 0.5) {
                if (minWeightValue - newMin > newMax - maxWeightValue) {
                    newMax += 0.5
                } else {
                    newMin -= 0.5
                }
            }

            // A tenth of the data spread is added on each side. Example: 70.30 and 72.60 give 70
            // and 73, disMax 0.23, so the axis runs from 69.77 to 73.23.
            val disMax = (maxWeightValue - minWeightValue) * 0.1
            maxValue = newMax + disMax
            minValue = newMin - disMax
            //guarantee axis scale is not too small
            if (abs(minValue - minWeightValue) < .1) {
                // Example: 70.02 and 70.50 give minValue 70 - 0.048 = 69.952, which is within .1
                // of 70.02, so the minimum drops to 69.452.
                minValue -= 0.5
            }
            if (abs(maxValue - maxWeightValue) < .1) {
                maxValue += 0.5
            }

            // Limits are clamped per weight-unit setting; if clamping leaves them inverted, the
            // whole allowed range is used.
            if (SpUtil.getWeightUnit(context) == 0) {
                if (minValue <= 10.0) minValue = 10.0
                if (maxValue >= 310.0) maxValue = 310.0
                if (maxValue < minValue) {
                    minValue = 10.0
                    maxValue = 310.0
                }
            } else {
                if (minValue <= 5.0) minValue = 5.0
                if (maxValue >= 120.0) maxValue = 120.0
                if (maxValue < minValue) {
                    minValue = 5.0
                    maxValue = 120.0
                }
            }
        } else {
            // With no records, fixed defaults are chosen by the length-unit setting, not the
            // weight unit.
            if (SpUtil.getLengthUnit(context) == 0) {
                minValue = 12.0
                maxValue = 90.0
            } else {
                minValue = 30.0
                maxValue = 230.0
            }
        }
        if (minWeight == Double.MAX_VALUE) {
            minWeight = 0.0
        }
        //set y axis range
        chart.axisLeft.setAxisMaximum(maxValue.toFloat())
        // These replace the placeholder 20 to 50 set in initChart.
        chart.axisLeft.setAxisMinimum(minValue.toFloat())


        // 使用vals1创建第一条线
        val set1: LineDataSet = LineDataSet(vals1, "")
        set1.setMode(LineDataSet.Mode.CUBIC_BEZIER)
        set1.setColor(0xFFFF468B.toInt())
        set1.setLineWidth(2f)
        set1.setHighlightLineWidth(2f)
        set1.setDrawCircleHole(false)
        set1.setCircleColor(0xFFFF468B.toInt())
        set1.setCircleRadius(1.5f)
        set1.setDrawValues(false)
        set1.setValueTextSize(10f)

        // A lone point has no segment to draw, so its circle is its only visible mark.
        if (vals1.size > 1) {
            set1.setDrawCircles(false)
        } else {
            set1.setDrawCircles(true)
        }

        set1.setHighLightColor(0xFFFF468B.toInt())
        set1.setValueTextColor(Color.rgb(240, 238, 70))
        set1.setDrawHorizontalHighlightIndicator(false)
        set1.setValueTextColor(Color.BLACK)
        set1.setDrawValues(false)
        set1.setDrawFilled(true)
        set1.setFillDrawable(ContextCompat.getDrawable(context, R.drawable.fade_red))
        // These entries run from x 0 to one past the last day, so the data's x extent covers every
        // label in xValues, padding included; highlighting is off so taps select only set1.
        val set2: LineDataSet = LineDataSet(highlights, "")
        set2.setColor(Color.RED)
        set2.setHighlightEnabled(false)

        // set1 must be index 0: applyData counts, scrolls and highlights by data set 0.
        data.addDataSet(set1)
        data.addDataSet(set2)
        return data
    }


    /**
     * Reads only the daylight-saving part of the zone offset, taken at the instant five minutes
     * before toTime; it is 0 outside daylight time.
     */
    private fun getZoneOffset(toTime: Long): Long {
        val date = Calendar.getInstance()
        date.timeInMillis = toTime - 60 * 5 * 1000
        return date[Calendar.DST_OFFSET].toLong()
    }

    /**
     * Runs once from init; the axis range and labels set here are placeholders that each data
     * build overrides.
     */
    private fun initChart() {
        chart.legend.setEnabled(false)
        chart.setNoDataText("")
        chart.setDrawGridBackground(true)
        chart.setDoubleTapToZoomEnabled(false)
        chart.setGridBackgroundColor(0)
        chart.setScaleXEnabled(true)
        chart.setScaleYEnabled(false)


        chart.setRenderer(
            CustomLineChartRender(
                chart,
                chart.animator,
                chart.viewPortHandler
            )
        )

        chart.description = null

        chart.marker =
            LineMarkerView(context, R.layout.weight_marker_layout)
        val leftTransformer = chart.getTransformer(YAxis.AxisDependency.LEFT)
        xLabelAxisRenderer = DoubleXLabelAxisRenderer(
            chart.viewPortHandler, chart.xAxis
            , leftTransformer
        )
        chart.setXAxisRenderer(xLabelAxisRenderer)
        val yAxisRenderer = CustomYAxisRenderer(
            chart.viewPortHandler, chart
                .axisLeft,
            chart.getTransformer(
                YAxis.AxisDependency.LEFT
            )
        )
        chart.setRendererLeftYAxis(yAxisRenderer)
        // Whole values print without decimals, for example 70.0 as "70". Others use pattern
        // "###.#" in the app locale, so 69.5 prints as "69.5" with that locale's separator; if the
        // format is not a DecimalFormat, the label is left empty.
        chart.axisLeft.setValueFormatter(object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                var s = ""
                if (value == Math.round(value).toFloat()) {
                    s += Math.round(value)
                } else {
                    try {
                        val decimalFormat =
                            NumberFormat.getInstance(
                                LanguageUtils.getLocale(context)
                            ) as DecimalFormat
                        decimalFormat.applyPattern("###.#")
                        s = decimalFormat.format(value.toDouble())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                return s
            }
        })
        // Slot indexes map straight into xValues; an index out of range, or a read before xValues
        // is first filled, is caught and gives an empty label.
        chart.xAxis.setValueFormatter(object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                try {
                    return xValues[value.toInt()]
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return ""
            }
        })
        chart.axisRight.setEnabled(false)
        val axisLeft = chart.axisLeft
        axisLeft.setGridColor(ContextCompat.getColor(context, R.color.weight_white_07))
        axisLeft.setDrawGridLines(true)
        axisLeft.setDrawAxisLine(false)
        axisLeft.setAxisLineWidth(1f)
        axisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
        axisLeft.setAxisMaximum(50f)
        axisLeft.setAxisMinimum(20f)
        axisLeft.setLabelCount(8)
        axisLeft.setXOffset(8f)
        axisLeft.setDrawTopYLabelEntry(true)
        axisLeft.setTypeface(ResourcesCompat.getFont(context, R.font.muli_bold))
        axisLeft.setTextColor(ContextCompat.getColor(context, R.color.weight_text_description))
        axisLeft.setTextSize(12f)
        val xAxis = chart.xAxis
        xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED)
        xAxis.setDrawAxisLine(true)
        xAxis.setAxisLineColor(ContextCompat.getColor(context, R.color.weight_white_07))
        xAxis.setDrawGridLines(false)
        xAxis.setTextSize(12f)
        xAxis.setTypeface(ResourcesCompat.getFont(context, R.font.muli_bold))
        xAxis.setTextColor(ContextCompat.getColor(context, R.color.weight_text_description))
        // A granularity of 1 keeps labels on whole slots, which matches xValues indexes.
        xAxis.setGranularity(1f)


        setChartData(0L)
    }

    /**
     * Clears old limit lines first so repeated builds don't stack them; a weight of 0 or less
     * leaves no line.
     */
    private fun setAverageLine(weight: Float) {
        val axisLeft = chart.axisLeft
        axisLeft.removeAllLimitLines()
        axisLeft.setDrawLimitLinesBehindData(true)
        if (weight <= 0) {
            return
        }
        val ll1 = LimitLine(weight)
        ll1.disableDashedLine()
        ll1.setLineColor(0xFF0076FF.toInt())
        ll1.setLineWidth(1f)
        // Dash and gap are both 5dp, converted to pixels.
        ll1.enableDashedLine(
            DisplayUtils.dpToPx(context, 5f),
            DisplayUtils.dpToPx(context, 5f), 0f
        )
        chart.axisLeft.addLimitLine(ll1)
    }

    /**
     * Walks each calendar day of the window, making a label and a padding entry per day and a
     * separator on each month's first day, then hands the padding entries to buildLineData.
     */
    private fun buildChartData(): LineData {
        val mStartDate = Calendar.getInstance()
        mStartDate.timeInMillis = startOfDay(rangeStart)
        val mEndDate = Calendar.getInstance()
        mEndDate.timeInMillis = rangeEnd
        val sdf = SimpleDateFormat("dd", LanguageUtils.getLocale(context))

        xValues = ArrayList()
        val yVals2 = ArrayList<String>()

        val highlights = ArrayList<Entry>()
        highlights.add(Entry(0f, 0f))
        xLabelAxisRenderer.positionLines.clear()
        var index = 0
        // The end is inclusive. For a window from Jan 1 to Mar 1 in a non-leap year this makes 60
        // days, so xValues ends with 62 labels and the padding entries span x 0 to 61.
        while (!mStartDate.after(mEndDate)) {
            // 每月第一天加一条月份分隔线
            if (mStartDate[Calendar.DATE] == 1) {
                // index has not been incremented yet, so index + 1 is the slot this day receives.
                val line = PositionLine(index + 1)
                line.label =
                    LanguageUtils.getMonthFormat(
                        context, LanguageUtils.getLocale(context)
                    ).format(Date(mStartDate.timeInMillis))
                line.lineColor = ContextCompat.getColor(context, R.color.weight_white_07)
                line.textColor =
                    ContextCompat.getColor(
                        context,
                        R.color.weight_text_description
                    )
                xLabelAxisRenderer.positionLines.add(line)
            }
            xValues.add(sdf.format(mStartDate.time))
            mStartDate.add(Calendar.DATE, 1)
            highlights.add(Entry((++index).toFloat(), 0f))
        }

        //设置横坐标轴前后两端的名字
        xValues.add(0, "")
        // The empty labels at both ends shift the day labels so that index i matches slot i.
        xValues.add("")

        //设置坐标轴的数据和范围
        highlights.add(Entry((index + 1).toFloat(), 0f))

        yVals2.add(0, "")
        yVals2.add("")

        return buildLineData(highlights)
    }

    /**
     * Zooms by the number of records, then scrolls to the requested day, the last record or today;
     * any chart exception is only printed.
     */
    private fun applyData(data: LineData?, rangeTime: Long) {
        /** NULL CHECK  */
        if (data == null) {
            return
        }

        try {
            // zoom scales relative to the current zoom, which setChartData resets with fitScreen
            // before this runs.
            chart.clear()
            // set data
            chart.data = data

            val firstEntryCount =
                chart.lineData.getDataSetByIndex(0).getEntryCount()
            if (firstEntryCount <= 1) {
                // With at most one record, about 8 slots are visible.
                chart.zoom(
                    xValues.size / 8f, 1f, highlightDay.toFloat(), 0f
                )
            } else if (firstEntryCount < 15) {
                val firstEntry =
                    chart.lineData.getDataSetByIndex(
                        0
                    ).getEntryForIndex(0)
                val lastEntry =
                    chart.lineData.getDataSetByIndex(
                        0
                    ).getEntryForIndex(firstEntryCount - 1)
                // The span from first to last record plus one slot on each side fills the view:
                // with 62 labels and records at x 10 and 20, scale 62 / 12 shows about 12 slots.
                chart.zoom(
                    xValues.size / (lastEntry.getX() - firstEntry.getX() + 2f),
                    1f, highlightDay.toFloat(), 0f
                )
            } else {
                // With 15 or more records, about 30 days are visible.
                chart.zoom(
                    xValues.size / 30f,
                    1f,
                    highlightDay.toFloat(),
                    0f
                )
            }

            // Between 2 and 14 records, the view starts one slot before the first record so the
            // zoomed span fits; otherwise it is centred on the target.
            if (rangeTime > 0 && highlightDay > 0) {
                if (firstEntryCount in 2..14) {
                    val firstEntry =
                        chart.lineData.getDataSetByIndex(
                            0
                        ).getEntryForIndex(0)
                    chart.moveViewToX(firstEntry.getX() - 1)
                } else {
                    chart.centerViewTo(highlightDay.toFloat(), 0f, YAxis.AxisDependency.LEFT)
                }
                // Selects the day slot in set1, index 0.
                chart.highlightValue(highlightDay.toFloat(), 0)
            } else if (lastDay != -1) {
                if (firstEntryCount in 2..14) {
                    val firstEntry =
                        chart.lineData.getDataSetByIndex(
                            0
                        ).getEntryForIndex(0)
                    chart.moveViewToX(firstEntry.getX() - 1)
                } else {
                    chart.centerViewTo(lastDay.toFloat(), 0f, YAxis.AxisDependency.LEFT)
                }
                chart.highlightValue(lastEntryX, 0)
            } else {
                // No positive record: the view is centred on today's slot with nothing
                // highlighted.
                val dayIndex = getDayIndex(System.currentTimeMillis())
                chart.centerViewTo(dayIndex.toFloat(), 0f, YAxis.AxisDependency.LEFT)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * region 数据操作
     */
    fun getRangeEnd(timeMillis: Long): Long {
        // Example: May 20 becomes Aug 20, then Aug 1 at 00:00:00.000.
        val calendarEnd = Calendar.getInstance()
        calendarEnd.timeInMillis = timeMillis
        calendarEnd.add(Calendar.MONTH, 3)
        calendarEnd[Calendar.DATE] = 1
        calendarEnd[Calendar.HOUR_OF_DAY] = 0
        calendarEnd[Calendar.MINUTE] = 0
        calendarEnd[Calendar.SECOND] = 0
        calendarEnd[Calendar.MILLISECOND] = 0
        return calendarEnd.timeInMillis
    }

    /**
     * 获取第一条数据往前三个月所在月份的第一天。
     * @param timeMillis 第一条数据时间戳
     */
    fun getRangeStart(timeMillis: Long): Long {
        // Unlike getRangeEnd, the time of day is kept: May 20 10:30 becomes Feb 1 10:30.
        // buildChartData passes the result through startOfDay before counting days.
        val calendarStart = Calendar.getInstance()
        calendarStart.timeInMillis = timeMillis
        calendarStart.add(Calendar.MONTH, -3)
        calendarStart[Calendar.DATE] =
            calendarStart.getActualMinimum(Calendar.DATE)
        return calendarStart.timeInMillis
    }

    /**
     * Formats in the default time zone and drops the time of day, so a round trip through
     * parseDate yields local midnight.
     */
    fun formatDate(timeMillis: Long): String {
        val sdf =
            SimpleDateFormat(
                "yyyy" + "-" + "MM" + "-" + "dd",
                LanguageUtils.getLocale(context)
            )
        val date = Date()
        date.time = timeMillis
        return sdf.format(date)
    }

    fun parseDate(str: String): Long {
        val sdf =
            SimpleDateFormat(
                "yyyy" + "-" + "MM" + "-" + "dd",
                LanguageUtils.getLocale(context)
            )
        // If parsing fails, the current time is returned.
        var date = Date()
        try {
            date = sdf.parse(str)!!
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return date.time
    }

    /**
     * fitScreen must come first so the new zoom is not multiplied onto the old one, and
     * updateRange must come before buildChartData, which reads the window and highlightDay. Pass 0
     * to highlight the last record instead of a chosen day.
     */
    fun setChartData(rangeTime: Long) {
        chart.fitScreen()
        updateRange(rangeTime)
        applyData(buildChartData(), rangeTime)
    }

    /**
     * A single listener is kept; a new one replaces the previous one.
     */
    fun setWaistChartDataChangeListener(waistChartDataChangeListener: WaistChartDataChangeListener) {
        dataChangeListener = waistChartDataChangeListener
    }

    interface WaistChartDataChangeListener {
        /**
         * Called on every data build with the freshly loaded records, before the chart is updated.
         */
        fun onUserWeightsChanged(userWeights: List<UserStatusVo>)
    }
}
