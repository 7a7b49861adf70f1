package velrato.android.common.domain.api.trainingsession.jsonmodel

/** One heart rate sample: [bpm] at [ts] seconds since the session's start. */
data class TrainingSessionHeartRateJsonModel(val bpm: Int, val ts: Long)
