package velrato.android.activity_core.domain.model.activity

import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.common.domain.conversion.Duration
import java.util.concurrent.TimeUnit

/**
 * A cardio activity lasts as long as it was done; a strength activity takes [SECONDS_PER_REP] for
 * each rep of its sets (a time set's count is already in seconds), plus [REST_SECONDS] between sets
 * when the rest is included.
 */
object ActivityDurationCalculator {

    const val SECONDS_PER_REP = 3L
    const val REST_SECONDS = 60L

    fun calculate(activity: Activity, type: Type, includeRest: Boolean): Duration {
        if (type == Type.CARDIO) {
            return activity.duration
        }
        val workSeconds = activity.sets.sumOf { setSeconds(activity, it.reps) }
        val restSeconds = if (includeRest) (activity.sets.size - 1).coerceAtLeast(0) * REST_SECONDS else 0L
        return Duration(workSeconds + restSeconds, TimeUnit.SECONDS)
    }

    /** How long a set of [activity] with [count] takes: a time set's count is already in seconds. */
    fun setSeconds(activity: Activity, count: Int): Long =
        if (activity.setType == SetType.TIME) count.toLong() else count * SECONDS_PER_REP
}
