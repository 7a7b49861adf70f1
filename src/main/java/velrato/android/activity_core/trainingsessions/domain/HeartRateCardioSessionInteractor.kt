package velrato.android.activity_core.trainingsessions.domain

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.domain.conversion.Duration
import velrato.android.features.heartrate.domain.model.HeartRate
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/** Gives an activity recorded with a heart rate monitor the recording's span and figures. */
class HeartRateCardioSessionInteractor @Inject constructor() {

    /** An activity without a duration lasts as long as the recording. */
    fun processHeartRate(heartRates: List<HeartRate>, activity: Activity) {
        if (heartRates.isEmpty() || activity.duration.inSeconds() > 0) return
        val span = heartRates.maxOf { it.timestamp.seconds } - heartRates.minOf { it.timestamp.seconds }
        activity.duration = Duration(span, TimeUnit.SECONDS)
    }

    fun processHeartRateSummary(heartRates: List<HeartRate>, activity: Activity) {
        if (heartRates.isEmpty()) return
        activity.averageHeartRate = heartRates.map { it.bpm }.average().toInt()
        activity.maxHeartRate = heartRates.maxOf { it.bpm }
    }
}
