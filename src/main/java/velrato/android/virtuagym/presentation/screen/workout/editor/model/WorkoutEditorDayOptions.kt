/*
 * Lists the options available for a single day in the workout editor.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

import androidx.annotation.StringRes
import velrato.android.virtuagym.R

/**
 * Each option pairs a fixed lowercase key in technicalValue with a string resource for its title.
 */
enum class WorkoutEditorDayOptions(val technicalValue: String, @StringRes val titleResId: Int) {
    DUPLICATE_DAY("duplicate_day", R.string.duplicate_day),
    DELETE_DAY("delete_day", R.string.delete_day),
    SWITCH_DAY("switch_day", R.string.switch_day);

    companion object
}
