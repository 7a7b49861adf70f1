package androidx.health.connect.client.records

import androidx.health.connect.client.aggregate.AggregateMetric
import androidx.health.connect.client.records.metadata.Metadata
import androidx.health.connect.client.units.Energy
import androidx.health.connect.client.units.Length
import java.time.Instant

/** A record another app wrote, over [startTime] to [endTime]. */
interface Record {
    val startTime: Instant
    val endTime: Instant
    val metadata: Metadata
}

class ExerciseSessionRecord(
    override val startTime: Instant,
    override val endTime: Instant,
    val exerciseType: Int,
    override val metadata: Metadata = Metadata(),
) : Record {
    companion object {
        const val EXERCISE_TYPE_BIKING = 8
        const val EXERCISE_TYPE_RUNNING = 56
        const val EXERCISE_TYPE_WALKING = 79
    }
}

class StepsRecord(
    override val startTime: Instant,
    override val endTime: Instant,
    val count: Long,
    override val metadata: Metadata = Metadata(),
) : Record {
    companion object {
        val COUNT_TOTAL = AggregateMetric("Steps") { records -> records.filterIsInstance<StepsRecord>().takeIf { it.isNotEmpty() }?.sumOf { it.count } }
    }
}

class HeartRateRecord(
    override val startTime: Instant,
    override val endTime: Instant,
    val samples: List<Sample>,
    override val metadata: Metadata = Metadata(),
) : Record {
    class Sample(val time: Instant, val beatsPerMinute: Long)
}

class DistanceRecord(
    override val startTime: Instant,
    override val endTime: Instant,
    val distance: Length,
    override val metadata: Metadata = Metadata(),
) : Record {
    companion object {
        val DISTANCE_TOTAL = AggregateMetric("Distance") { records ->
            records.filterIsInstance<DistanceRecord>().takeIf { it.isNotEmpty() }?.let { all -> Length.meters(all.sumOf { it.distance.inMeters }) }
        }
    }
}

class TotalCaloriesBurnedRecord(
    override val startTime: Instant,
    override val endTime: Instant,
    val energy: Energy,
    override val metadata: Metadata = Metadata(),
) : Record {
    companion object {
        val ENERGY_TOTAL = AggregateMetric("TotalCaloriesBurned") { records ->
            records.filterIsInstance<TotalCaloriesBurnedRecord>().takeIf { it.isNotEmpty() }?.let { all -> Energy.kilocalories(all.sumOf { it.energy.inKilocalories }) }
        }
    }
}
