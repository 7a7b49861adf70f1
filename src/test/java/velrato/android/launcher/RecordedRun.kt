/*
 * Used as a -Dbefore Runnable, it fills the local database before the app starts. It inserts the
 * activity definition first and then a completed activity that refers to it by id 9.
 */
package velrato.android.launcher

import kotlinx.coroutines.runBlocking
import stubs.backend.TrainingStub
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activity.operation.InsertActivities
import velrato.android.activity_core.domain.db.activitydefinition.operation.InsertActivityDefinitionsListTransaction
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.Duration
import java.time.LocalDate
import java.time.ZoneId
import java.util.concurrent.TimeUnit

/**
 * For the summary's start command (-Dbefore): what the device keeps of the stand-in's run-1, which it recorded: the
 * running definition (the GPS tracker's) and the done running activity (3 km in 30 minutes) that the session links.
 */
class RecordedRun : Runnable {
    override fun run() = runBlocking {
        // The id 9 here is the id that the activity below stores as its definition.
        val running = ActivityDefinition(9, Type.CARDIO, 9f, true, "Running", gpsTrackableType = ActivityDefinition.GpsTrackableType.RUNNING.value)
        InsertActivityDefinitionsListTransaction(listOf(running), false).execute()
        // The start is 07:00 today in the device's time zone, in epoch seconds.
        val start = LocalDate.now().atTime(7, 0).atZone(ZoneId.systemDefault()).toEpochSecond()
        // Together these describe the summary's run: 1800 seconds, 3 km and 320 kcal, marked done.
        val run = Activity(running.id, UserDetails().userId.toLong(), timestamp = Timestamp.fromSeconds(start), done = true, kcal = 320,
            duration = Duration(1800, TimeUnit.SECONDS), distance = Distance(3f, DistanceUnit.KM))
        // The row's id is overwritten with the stub's run id, so the session the backend returns
        // links to this row; dirty = false leaves it out of the uploads.
        val values = InsertActivities.values(run, dirty = false).apply { put(ActivityTable.ID, TrainingStub.RUN_ACTIVITY_ID) }
        VelratoAppBase.getInstance().database.writableDatabase.insert(ActivityTable.TABLE, null, values)
        // This line is logged to the console of the start command.
        println("Stored the run's activity")
    }
}
