package velrato.android.common.data.unit

import java.io.Serializable

/** A distance of [value] [unit]s. */
class Distance(val value: Float, val unit: DistanceUnit) : Serializable
