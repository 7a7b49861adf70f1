package velrato.android.common.domain.api.gpstracking.jsonmodel

/** A path point relative to the start point: 1e-5 degrees, metres, and seconds since the session's start. */
data class TrainingSessionGpsPointJsonModel(val lat: Double, val lng: Double, val alt: Double, val ts: Long)
