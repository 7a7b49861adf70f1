package velrato.android.activity_core.domain.model.plandefinition

import androidx.annotation.StringRes
import velrato.android.virtuagym.R

/** Who sees a plan; a plan is stored as private or not ([PlanDefinition.isPrivate]). */
enum class Privacy(@StringRes val nameResId: Int, val isPrivate: Boolean) {
    MYSELF(R.string.workouteditor_privacy_myself, true),
    EVERYONE(R.string.workouteditor_privacy_everyone, false);

    companion object {
        /** The choices a workout offers. */
        val WORKOUT = entries.toList()

        fun of(plan: PlanDefinition) = if (plan.isPrivate) MYSELF else EVERYONE
    }
}
