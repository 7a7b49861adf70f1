/*
 * Builds the rows of a stored plan's detail list: one header with stats and muscle groups, then,
 * for each plan day, a day header followed by its activity rows. The plan is read and its day
 * activities are loaded. All activity definitions are then keyed by id, so each activity can be
 * named, given an image, tagged and timed. The result also tells whether a non-deleted plan
 * instance exists for the plan's remote id.
 */
package velrato.android.ui.activity.presentation.screen.workout.detail.model

import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.db.plandefinition.AddActivitiesToPlansNew
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceTable
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityDurationCalculator
import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.R
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.ui.activity.presentation.widget.activityusedmusclegroups.view.MuscleGroupsView.MuscleGroupItem
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads a stored plan as the rows of its detail screen: the header, then each day's title and activities. */
class WorkoutDetailRetrieveInteractor @Inject constructor(
    private val planDefinitionRepository: PlanDefinitionRepository,
    private val activityRepository: ActivityRepository,
    private val activityDefinitionRepository: ActivityDefinitionRepository,
    private val resourceRetriever: ResourceRetriever,
) {

    /**
     * The plan, its list rows in display order with the header first, and whether it is already
     * scheduled.
     */
    class WorkoutDetail(val planDefinition: PlanDefinition, val items: List<ListItem>, val isAlreadyScheduled: Boolean)

    suspend fun retrieve(planDefinitionLocalId: Long): WorkoutDetail? {
        /**
         * An unknown id gives null rather than an empty detail.
         */
        val plan = planDefinitionRepository.getById(planDefinitionLocalId) ?: return null
        /**
         * Its return value is not used; the lines below read plan.dayActivities.
         */
        AddActivitiesToPlansNew(activityRepository).addActivitiesToPlan(plan)
        /**
         * All definitions are read once and keyed by id for lookup.
         */
        val definitions = activityDefinitionRepository.findAll().associateBy { it.id }
        /**
         * An activity's duration in seconds, counted as strength when its definition is missing.
         */
        val seconds = { activity: Activity ->
            ActivityDurationCalculator.calculate(activity, definitions[activity.activityDefinitionId]?.durationType ?: Type.STRENGTH, true).inSeconds()
        }
        /**
         * Activities whose definition is missing add no muscle group entry to the header.
         */
        val items = mutableListOf<ListItem>(header(plan, plan.dayActivities.flatten().mapNotNull { activity ->
            definitions[activity.activityDefinitionId]?.let { MuscleGroupItem(it.primaryMuscleGroups.orEmpty(), it.secondaryMuscleGroups.orEmpty(), seconds(activity)) }
        }))
        plan.dayActivities.forEachIndexed { index, activities ->
            val dayIndex = activities.first().dayIndex ?: index
            val seconds = activities.sumOf(seconds)
            // Day numbers start at 1, while the title is looked up by the zero-based index. For
            // example, dayIndex 0 gives day 1 with dayNames[0].
            items += WorkoutDetailDayHeaderItem(dayIndex + 1, plan.dayNames?.getOrNull(dayIndex), Duration(seconds, TimeUnit.SECONDS), activities.size)
            activities.forEach { activity ->
                val definition = definitions[activity.activityDefinitionId]
                // A missing definition gives an empty name and image and no tag. The subtitle
                // joins each set's reps, so sets of 10, 8 and 6 give "10 - 8 - 6", and it is null
                // when there are no sets.
                items += WorkoutDetailActivityItem(
                    exercise = activity,
                    dayNumber = dayIndex + 1,
                    name = definition?.name.orEmpty(),
                    coverImage = definition?.image.orEmpty(),
                    subTitle = activity.sets.takeIf { it.isNotEmpty() }?.joinToString(" - ") { it.reps.toString() },
                    tag = definition?.durationType?.name?.lowercase(),
                    isCompleted = activity.done,
                )
            }
        }
        return WorkoutDetail(plan, items, isScheduled(plan))
    }

    /**
     * Three stats in this order: the duration divided by 60 into minutes (1800 s gives 30), the
     * difficulty title, and the person count.
     */
    private fun header(plan: PlanDefinition, muscleGroups: List<MuscleGroupItem>) = WorkoutDetailHeaderItem(
        listOf(
            WorkoutDetailHeaderItem.StatItem(R.drawable.ic_timer, resourceRetriever.getString(R.string.details_duration_format, plan.durationInSeconds / 60), R.string.duration),
            WorkoutDetailHeaderItem.StatItem(R.drawable.ic_workout_difficulty, resourceRetriever.getString(plan.difficulty.titleResId), R.string.difficulty),
            WorkoutDetailHeaderItem.StatItem(R.drawable.ic_participants, plan.personCount.toString(), R.string.person),
        ),
        muscleGroups,
    )

    /**
     * A plan without a remote id never counts as scheduled. The query runs on the IO dispatcher.
     */
    private suspend fun isScheduled(plan: PlanDefinition): Boolean = plan.remoteId != null && withContext(Dispatchers.IO) {
        val query = SqlQueryBuilder().selectAllFrom(PlanInstanceTable.TABLE)
            .where(PlanInstanceTable.PLAN_ID).isEqual(plan.remoteId)
            .and(PlanInstanceTable.DELETED).isEqual(0)
            .build()
        // use closes the cursor; any matching non-deleted row means the plan is scheduled.
        SelectDatabaseOperation(query).execute().use { it.count > 0 }
    }
}
