package velrato.android.features.habits.domain.model.habitactivity

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activitydefinition.Type
import java.text.SimpleDateFormat
import java.util.Locale

/** An activity with what its definition says about it: duration [type], [intensity] in METs, cardio or not. */
data class HabitActivity(
    val activity: Activity,
    val type: Type,
    val intensity: Float,
    val isCardio: Boolean,
) {
    /** The activity's day as yyyy-MM-dd, or null when it has none. */
    val date: String?
        get() = activity.timestamp?.let { SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(it.toCalendar().time) }
}
