package velrato.android.common.extensions

import java.util.Locale
import kotlin.math.pow
import kotlin.math.roundToInt

fun Float.roundToDecimals(decimals: Int): Float {
    val factor = 10f.pow(decimals)
    return (this * factor).roundToInt() / factor
}

/** The number with [decimalPlaces] decimals, in the device's locale. */
fun Float.toFormattedString(decimalPlaces: Int): String = String.format(Locale.getDefault(), "%.${decimalPlaces}f", this)
