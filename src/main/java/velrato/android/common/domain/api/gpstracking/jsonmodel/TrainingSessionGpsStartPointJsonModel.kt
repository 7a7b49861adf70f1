package velrato.android.common.domain.api.gpstracking.jsonmodel

import com.squareup.moshi.JsonClass

/** The first point of a GPS path, in degrees and metres. */
@JsonClass(generateAdapter = true)
data class TrainingSessionGpsStartPointJsonModel(val lat: Double, val lng: Double, val alt: Double)
