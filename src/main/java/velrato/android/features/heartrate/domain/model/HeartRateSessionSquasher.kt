package velrato.android.features.heartrate.domain.model

/** Puts heart rate samples in time order and keeps one sample per second. */
class HeartRateSessionSquasher {
    fun squash(heartRates: List<HeartRate>): List<HeartRate> =
        heartRates.sortedBy { it.timestamp.millis }.distinctBy { it.timestamp.seconds }
}
