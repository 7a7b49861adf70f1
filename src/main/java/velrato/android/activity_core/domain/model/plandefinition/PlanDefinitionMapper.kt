/*
 * Turns backend plan JSON into PlanDefinition values and converts activities both ways between the
 * request body and the Activity model. Activities read from JSON are stamped with the signed-in
 * user's id from the injected UserDetails, which the inner activity mapper reaches through its
 * outer instance. A plan counts as downloaded only when its JSON has act_days; without them it has
 * no activities, and once it has an id its isRemote is true.
 */
package velrato.android.activity_core.domain.model.plandefinition

import velrato.android.activity_core.domain.api.activity.requestbody.ActivityJsonRequestBody
import velrato.android.activity_core.domain.api.plandefinition.jsonmodel.PlanDefinitionJsonModel
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.set.ActivitySet
import velrato.android.common.data.Mapper
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.goal.Goal
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/** Plans from the backend become the user's downloaded plans (their activities day by day) when they bring act_days. */
class PlanDefinitionMapper @Inject constructor(private val userDetails: UserDetails) :
    Mapper(), Mapper.JsonModelMapper<PlanDefinitionJsonModel, PlanDefinition> {

    /**
     * One instance, reused for every plan this mapper reads.
     */
    val activityMapper = ActivityMapper()

    inner class ActivityMapper {
        // Only the definition id, the duration in seconds, each set's reps and the steps are
        // carried; act_id is left null.
        fun toJsonModel(activity: Activity) = ActivityJsonRequestBody(
            act_id = null,
            act_def_id = activity.activityDefinitionId,
            duration = activity.duration.inSeconds(),
            sets = activity.sets.map { it.reps },
            steps = activity.steps,
        )

        // dayIndex is the position of the activity's day in act_days, starting at 0. The user id
        // comes from the signed-in user, never from the JSON.
        fun fromJsonModel(jsonModel: ActivityJsonRequestBody, dayIndex: Int) = Activity(
            activityDefinitionId = jsonModel.act_def_id,
            userId = userDetails.userId.toLong(),
            dayIndex = dayIndex,
            steps = jsonModel.steps,
            duration = Duration(jsonModel.duration, TimeUnit.SECONDS),
            sets = jsonModel.sets.map { ActivitySet(it) },
        )
    }

    /**
     * act_days [[a, b], [c]] give two days, with a and b at dayIndex 0 and c at 1. Unknown codes
     * fall back: goal to GENERAL, difficulty to NOVICE, is_circuit_training to NORMAL. A flag
     * counts as true only when it equals 1, so privacy_setting 2 gives isPrivate false.
     */
    override fun fromJsonModel(jsonModel: PlanDefinitionJsonModel) = PlanDefinition(
        remoteId = jsonModel.id,
        name = jsonModel.name,
        dayActivities = jsonModel.act_days.orEmpty().mapIndexed { day, activities -> activities.map { activityMapper.fromJsonModel(it, day) } },
        description = jsonModel.description,
        image = jsonModel.thumb,
        goal = Goal.ALL.firstOrNull { it.id == jsonModel.goal } ?: Goal.GENERAL,
        difficulty = Difficulty.entries.firstOrNull { it.technicalValue == jsonModel.difficulty } ?: Difficulty.NOVICE,
        planType = PlanDefinition.Type.entries.firstOrNull { it.value == jsonModel.is_circuit_training } ?: PlanDefinition.Type.NORMAL,
        durationInDays = jsonModel.duration,
        durationInSeconds = jsonModel.time,
        isPrivate = jsonModel.privacy_setting == 1,
        isPremium = jsonModel.is_pro == 1,
        clubId = jsonModel.club_id,
        ownerId = jsonModel.owner_id,
        tags = jsonModel.equipment_keys,
        dayNames = jsonModel.day_names,
        personCount = jsonModel.user_count,
        isDownloaded = jsonModel.act_days != null,
        isDeleted = jsonModel.deleted == 1,
    )

    /**
     * Maps one by one and keeps the input order.
     */
    override fun fromJsonModels(jsonModels: List<PlanDefinitionJsonModel>) = jsonModels.map(::fromJsonModel)
}
