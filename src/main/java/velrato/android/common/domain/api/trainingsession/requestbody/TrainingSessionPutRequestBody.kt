package velrato.android.common.domain.api.trainingsession.requestbody

import com.squareup.moshi.Json
import velrato.android.common.domain.api.gpstracking.jsonmodel.TrainingSessionGpsPointJsonModel
import velrato.android.common.domain.api.gpstracking.jsonmodel.TrainingSessionGpsStartPointJsonModel
import velrato.android.common.domain.api.trainingsession.jsonmodel.TrainingSessionHeartRateJsonModel
import velrato.android.common.domain.api.trainingsession.jsonmodel.TrainingSessionPauseJsonModel

/** The body of PUT training_session/{guid}; timestamps in seconds. */
class TrainingSessionPutRequestBody(
    val guid: String,
    @Json(name = "perform_date") val performDate: String,
    @Json(name = "heart_rates") val heartRates: List<TrainingSessionHeartRateJsonModel>?,
    @Json(name = "timestamp_hr_started") val timestampHeartRateStarted: Long?,
    @Json(name = "timestamp_created") val timestampCreated: Long,
    @Json(name = "timestamp_started") val timestampStarted: Long?,
    @Json(name = "timestamp_updated") val timestampUpdated: Long,
    @Json(name = "timestamp_completed") val timestampCompleted: Long,
    @Json(name = "timestamp_deleted") val timestampDeleted: Long,
    @Json(name = "activity_instances") val activities: List<Long>,
    @Json(name = "gps_start_point") val gpsStartPoint: TrainingSessionGpsStartPointJsonModel?,
    @Json(name = "gps_relative_path") val gpsRelativePath: List<TrainingSessionGpsPointJsonModel>?,
    val pauses: List<TrainingSessionPauseJsonModel>?,
)
