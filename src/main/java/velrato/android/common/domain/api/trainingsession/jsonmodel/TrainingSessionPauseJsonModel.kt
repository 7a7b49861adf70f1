package velrato.android.common.domain.api.trainingsession.jsonmodel

/** A pause in seconds since the session's start. */
data class TrainingSessionPauseJsonModel(val start: Long, val end: Long)
