package velrato.android.common.domain.api.gpstracking.jsonmodel

/** The first point of a GPS path, in degrees and metres. */
data class TrainingSessionGpsStartPointJsonModel(val lat: Double, val lng: Double, val alt: Double)
