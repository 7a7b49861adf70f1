package velrato.android.activity_core.domain.model.activityinfo

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition

/** An activity with its definition and how it is played. */
class ActivityInfo(
    val activity: Activity?,
    val definition: ActivityDefinition,
    val audioSettings: ActivityAudioSettings = ActivityAudioSettings(false),
)

/** Whether the player speaks and ticks during the activity. */
class ActivityAudioSettings(private val muted: Boolean) {
    fun isMuted(): Boolean = muted
}
