/*
 * Lists the workout actions offered in a bottom sheet on the detail page. Each pairs a label
 * string, an icon drawable and a warning flag, which the BottomSheetOptions methods return.
 */
package velrato.android.virtuagym.presentation.screen.workout.detail

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import velrato.android.compose.bottomsheet.BottomSheetOptions
import velrato.virtuagym.client.android.R

enum class WorkoutDetailOptions(@StringRes private val optionNameResId: Int,
        @DrawableRes private val optionImageResId: Int,
        private val isWarning: Boolean) : BottomSheetOptions {

    EDIT(
            optionNameResId = R.string.edit_workout,
            optionImageResId = R.drawable.ic_workout_edit,
            isWarning = false
    ),
    DUPLICATE(
            optionNameResId = R.string.duplicate_workout,
            optionImageResId = R.drawable.ic_workout_copy,
            isWarning = false
    ),
    /**
     * DELETE is the only entry with isWarning set to true.
     */
    DELETE(
            optionNameResId = R.string.delete_workout,
            optionImageResId = R.drawable.ic_workout_delete,
            isWarning = true
    );

    /**
     * These overrides return the private constructor values, which code outside the enum cannot
     * read directly.
     */
    override fun optionNameResId() = optionNameResId
    override fun optionImageResId() = optionImageResId

    override fun isWarning() = isWarning
}
