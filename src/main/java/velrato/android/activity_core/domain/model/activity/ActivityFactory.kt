package velrato.android.activity_core.domain.model.activity

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.devices.ExternalOrigin
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject

/** Makes the activities the app creates itself. */
class ActivityFactory @Inject constructor() {

    /** The activity as a new, not yet stored activity of the plan [planDefinitionLocalId]. */
    fun createCopy(activity: Activity, planDefinitionLocalId: Long) =
        activity.copy(id = null, planDefinitionLocalId = planDefinitionLocalId, done = false, timestampEdit = Timestamp.now())

    /** The day's imported step count, done; one per day (its external id names the day). */
    fun createStepsActivity(day: Timestamp, steps: Int) = Activity(
        activityDefinitionId = STEPS_ACTIVITY_DEFINITION_ID,
        userId = UserDetails().userId.toLong(),
        timestamp = day.startOfDay(),
        done = true,
        steps = steps,
        externalId = "steps-" + SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(day.toDate()),
        externalSource = ExternalOrigin.HEALTH_CONNECT_STEPS.source,
    )

    companion object {
        const val STEPS_ACTIVITY_DEFINITION_ID = 400
    }
}
