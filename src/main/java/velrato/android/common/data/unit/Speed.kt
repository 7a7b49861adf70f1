package velrato.android.common.data.unit

import java.io.Serializable

/** A speed of [value] [unit]s; [baseValue] is the same value for the calculations. */
class Speed(val value: Float, val unit: SpeedUnit) : Serializable {
    val baseValue: Double
        get() = value.toDouble()
}
