package velrato.android.features.connections.domain.model.healthconnect

import androidx.health.connect.client.records.ExerciseSessionRecord

/** The Health Connect exercise types the app imports, with the activity definition each becomes. */
enum class HealthConnectActivityTypes(val healthConnectId: Int, val virtuagymActDefId: Int) {
    RUNNING(ExerciseSessionRecord.EXERCISE_TYPE_RUNNING, 1),
    BIKING(ExerciseSessionRecord.EXERCISE_TYPE_BIKING, 2),
    WALKING(ExerciseSessionRecord.EXERCISE_TYPE_WALKING, 3),
}
