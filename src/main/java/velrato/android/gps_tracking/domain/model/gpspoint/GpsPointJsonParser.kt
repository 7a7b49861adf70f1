package velrato.android.gps_tracking.domain.model.gpspoint

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.gpstracking.jsonmodel.TrainingSessionGpsPointJsonModel
import kotlin.math.roundToLong

/** A GPS path as the JSON column holds it: each point relative to the first one (see [TrainingSessionGpsPointJsonModel]). */
object GpsPointJsonParser {

    private val adapter = Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build()
        .adapter<List<TrainingSessionGpsPointJsonModel>>(
            Types.newParameterizedType(List::class.java, TrainingSessionGpsPointJsonModel::class.java)
        )

    /** [points] carry device times in milliseconds; the JSON holds seconds since [sessionStart]. */
    fun toJson(points: List<GpsPoint>, sessionStart: Timestamp): String {
        val start = points.first()
        return toJson(points.map {
            TrainingSessionGpsPointJsonModel(
                ((it.latitude - start.latitude) * 100000.0).roundToLong().toDouble(),
                ((it.longitude - start.longitude) * 100000.0).roundToLong().toDouble(),
                it.altitude - start.altitude,
                (it.timestamp - sessionStart.toMillis()) / 1000
            )
        })
    }

    fun toJson(models: List<TrainingSessionGpsPointJsonModel>): String = adapter.toJson(models)

    fun fromJson(json: String): List<TrainingSessionGpsPointJsonModel> = adapter.fromJson(json).orEmpty()
}
