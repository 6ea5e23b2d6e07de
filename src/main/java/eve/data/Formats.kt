/*
 * Turns raw game numbers into display strings. Distances switch from metres to kilometres at 1000,
 * and ranges join optimal and falloff. The remaining functions scale or pattern a value and append
 * its unit. A DecimalFormat with US symbols is built on each call, so the output uses '.' and ','
 * whatever the system locale.
 */
package eve.data

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

// Each unit follows a narrow no-break space.

private fun Double.format(pattern: String) = DecimalFormat(pattern, DecimalFormatSymbols(Locale.US)).format(this)

/**
 * decimals(2) is ".00"; zero or a negative precision gives no fractional part.
 */
private fun decimals(precision: Int) = if (precision > 0) "." + "0".repeat(precision) else ""

/**
 * 950.0 gives "950 m"; 12345.0 with the km pattern "#,##0.#" gives "12.3 km".
 */
private fun Double.distance(mPattern: String, kmPattern: String) =
    if (this < 1000) "${format(mPattern)}\u202fm" else "${(this / 1000).format(kmPattern)}\u202fkm"

fun Double.asDistance() = distance("0", "#,##0.#")

fun Double.asDistanceWithPrecision(precision: Int) = distance("0" + decimals(precision), "#,##0" + decimals(precision))

fun Double.asDistanceAu() = "${format("#,##0.##")}\u202fAU"

/**
 * A null falloff shows the optimal alone; 10000 and 5000 give "10 km + 5 km".
 */
fun asRange(optimal: Double, falloff: Double?) =
    if (falloff == null) optimal.asDistance() else "${optimal.asDistance()} + ${falloff.asDistance()}"

fun Double.asSpeed() = "${format("#,##0.#")}\u202fm/s"

fun Double.asTrackingSpeed() = "${format("0.####")}\u202frad/s"

/**
 * 0.125 at precision 1 gives "12.5%", with no space before the sign.
 */
fun Double.fractionAsPercentage(precision: Int) = "${(this * 100).format("0" + decimals(precision))}%"

/**
 * 2500 ms gives "2.5 s".
 */
fun Double.millisAsTimeSec() = "${(this / 1000).format("0.##")}\u202fs"

fun Double.asIsk() = "${format("#,##0")}\u202fISK"

fun Double.withUnit(unit: String) = "${format("#,##0.#")}\u202f$unit"

/**
 * The type's value of [attribute] with its unit; empty when the type has none.
 */
fun EveItemType.figure(attribute: String, unit: String) = attributes[attribute]?.doubleValue?.withUnit(unit) ?: ""
