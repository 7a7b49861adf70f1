package velrato.android.features.progress.domain.model.bodymetricdefinition

/** What a body metric [type] accepts: values up to [maxValue]. */
data class BodyMetricDefinition(val type: String, val maxValue: Float) {

    companion object {
        val DEFINITIONS = listOf(BodyMetricDefinition("water", 10f))
    }
}
