/*
 * Runs without setting a layout. Injection fills the two fields, and the lookup and scheduling run
 * in lifecycleScope. The activity finishes once that coroutine reaches its end.
 */
package velrato.android.virtuagym.presentation.screen.workout.schedule.view

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.ui.activity.presentation.screen.workout.detail.model.ScheduleWorkoutInteractor
import velrato.android.virtuagym.presentation.screen.workout.injection.WorkoutsActivityComponent
import kotlinx.coroutines.launch

/**
 * Schedules an already scheduled plan once more (shortest start): for each user, the plan's days from the start
 * date on the start date's weekday, over the plan's length, then returns.
 */
class ScheduleWorkoutActivity : BaseActivity() {

    lateinit var planDefinitionRepository: PlanDefinitionRepository

    lateinit var scheduleWorkout: ScheduleWorkoutInteractor

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CommonInjector.getComponentProvider().getActivityComponent(WorkoutsActivityComponent::class, this).inject(this)
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val users = intent.getSerializableExtra("extra_workout_user_weights") as List<UserWeight>
        // A missing start date means the current time.
        val start = Timestamp.fromMillis(intent.getLongExtra("extra_workout_start_date", System.currentTimeMillis()))
        lifecycleScope.launch {
            // A missing id is read as 0. The end is the start plus the duration minus one day, so
            // a 7-day plan starting on a Monday ends on the following Sunday, with both days
            // included.
            planDefinitionRepository.getById(intent.getLongExtra("extra_plan_definition_local_id", 0))?.let { plan ->
                users.forEach { scheduleWorkout.schedule(plan, start, start.plusDays(plan.durationInDays.toInt() - 1), setOf(start.weekday()), it) }
                // RESULT_OK is set only when the plan exists; otherwise the activity ends with the
                // default RESULT_CANCELED.
                setResult(RESULT_OK)
            }
            // Runs in both cases, after the loop over all users has returned.
            finish()
        }
    }
}
