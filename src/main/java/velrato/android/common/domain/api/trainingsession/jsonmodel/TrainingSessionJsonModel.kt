package velrato.android.common.domain.api.trainingsession.jsonmodel

import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.domain.api.gpstracking.jsonmodel.TrainingSessionGpsPointJsonModel
import velrato.android.common.domain.api.gpstracking.jsonmodel.TrainingSessionGpsStartPointJsonModel

/** A training session as the backend sends it; timestamps in seconds. */
data class TrainingSessionJsonModel(
    val guid: String,
    val user_id: Int,
    val perform_date: String,
    val heart_rates: List<TrainingSessionHeartRateJsonModel>?,
    val timestamp_hr_started: Long?,
    val timestamp_created: Long,
    val timestamp_started: Long?,
    val timestamp_updated: Long,
    val timestamp_deleted: Long?,
    val timestamp_completed: Long?,
    val activity_instances: List<Long>,
    val gps_start_point: TrainingSessionGpsStartPointJsonModel?,
    val gps_relative_path: List<TrainingSessionGpsPointJsonModel>?,
    val pauses: List<TrainingSessionPauseJsonModel>?,
) : JsonModel
