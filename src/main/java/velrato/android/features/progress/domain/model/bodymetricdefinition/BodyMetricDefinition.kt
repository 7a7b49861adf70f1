package velrato.android.features.progress.domain.model.bodymetricdefinition

/**
 * A body metric the app knows: its technical name, its name to show, the metric unit it is stored in, whether it is
 * enabled, and the highest value it accepts.
 */
data class BodyMetricDefinition(val type: String, val name: String, val unit: String, val isEnabled: Boolean, val maxValue: Float = Float.MAX_VALUE) {
    companion object {
        const val UNIT_KG = "kg"
    }
}
