package velrato.android.features.heartrate.domain.model

/** The heart-rate zones, by share of the user's maximum heart rate (from its lower bound up). */
enum class HeartRateZone(val technicalName: String, val minPercentage: Int) {
    REST("rest", 0),
    EASY("easy", 50),
    LIGHT("light", 60),
    MODERATE("moderate", 70),
    HIGH("high", 80),
    MAX("max", 90);

    companion object {
        fun fromHeartRate(bpm: Int, maxHeartRate: Int): HeartRateZone {
            val percentage = bpm * 100f / maxHeartRate
            return entries.last { percentage >= it.minPercentage }
        }
    }
}
