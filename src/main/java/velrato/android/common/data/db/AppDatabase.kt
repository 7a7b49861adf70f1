/*
 * Opens the SQLite file and hands schema creation and upgrades to each object in the tables list,
 * in list order.
 */
package velrato.android.common.data.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.activity_core.domain.db.habitstreakupdate.HabitStreakUpdateTable
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionTable
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceTable
import velrato.android.activity_core.trainingsessions.db.TrainingSessionActivityTable
import velrato.android.activity_core.trainingsessions.db.TrainingSessionTable
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.foodplan.FoodPlanTable
import velrato.android.features.habits.domain.db.habit.HabitTable
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricTable
import velrato.android.virtuagym.domain.db.notification.NotificationTable

/** The app's one SQLite database; each area adds its tables to [tables]. */
class AppDatabase(context: Context) : SQLiteOpenHelper(context, NAME, null, VERSION) {

    /**
     * Runs only when the database file does not exist yet.
     */
    override fun onCreate(db: SQLiteDatabase) {
        tables.forEach { it.create(db) }
    }

    /**
     * Each table gets only the stored old version and decides itself what to change; newVersion is
     * not passed on.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        tables.forEach { it.upgrade(db, oldVersion) }
    }

    companion object {
        const val NAME = "velrato.db"
        /**
         * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs, with the stored
         * version as oldVersion. Lowering it calls onDowngrade, which throws by default.
         */
        const val VERSION = 166

        /**
         * A table missing from this list is never created or upgraded, and the list order is the
         * order of both steps. HabitStreakUpdateTable and TrainingSessionActivityTable are
         * constructed here; the others are used as they are.
         */
        val tables: List<DatabaseTable> = listOf(
            ActivityTable,
            ActivityDefinitionTable,
            PlanDefinitionTable,
            PlanInstanceTable,
            HabitStreakUpdateTable(),
            HabitTable,
            BodyMetricTable,
            TrainingSessionTable,
            TrainingSessionActivityTable(),
            NotificationTable,
            FoodPlanTable,
        )
    }
}
