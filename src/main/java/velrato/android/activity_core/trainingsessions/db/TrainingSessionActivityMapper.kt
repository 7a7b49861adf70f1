/*
 * Turns one cursor row of the training session activity table into a TrainingSessionActivity,
 * reading the guid and the local and remote ids by column name.
 */
package velrato.android.activity_core.trainingsessions.db

import android.database.Cursor
import velrato.android.activity_core.trainingsessions.model.TrainingSessionActivity
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper

object TrainingSessionActivityMapper : Mapper(), Mapper.ContentValuesMapper<TrainingSessionActivity>, Mapper.CursorMapper<TrainingSessionActivity> {

    override fun fromCursor(cursor: Cursor): TrainingSessionActivity {
        // A null guid would throw here; the table declares this column NOT NULL.
        val trainingSessionGuid = CursorHelper.getString(
            cursor,
            "training_session_guid"
        )!!
        val localId = CursorHelper.getLong(
            cursor,
            "local_id"
        )
        val remoteId = CursorHelper.getLong(
            cursor,
            "remote_id"
        )
        return TrainingSessionActivity(trainingSessionGuid, localId, remoteId)
    }
}
