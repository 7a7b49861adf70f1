package androidx.health.connect.client.aggregate

import androidx.health.connect.client.records.Record

/** A total over the records in a range; null when there are none. */
class AggregateMetric<T : Any> internal constructor(val name: String, internal val compute: (List<Record>) -> T?)

class AggregationResult internal constructor(private val values: Map<AggregateMetric<*>, Any?>) {
    @Suppress("UNCHECKED_CAST")
    operator fun <T : Any> get(metric: AggregateMetric<T>): T? = values[metric] as T?
}
