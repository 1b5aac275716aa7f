package evvarel.flatstomach.absworkout.fatburning.utils

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Calendar

/** Rounds half up to the given number of decimals, e.g. 70.456 to 2 gives 70.46. */
fun roundTo(value: Double, digits: Int): Double =
    BigDecimal.valueOf(value).setScale(digits, RoundingMode.HALF_UP).toDouble()

/** Local midnight of the day that holds millis. */
fun startOfDay(millis: Long): Long {
    val cal = Calendar.getInstance()
    cal.timeInMillis = millis
    cal[Calendar.HOUR_OF_DAY] = 0
    cal[Calendar.MINUTE] = 0
    cal[Calendar.SECOND] = 0
    cal[Calendar.MILLISECOND] = 0
    return cal.timeInMillis
}
