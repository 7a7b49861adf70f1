/*
 * Lists the detail screen's pages, each with its title string resource.
 */
package velrato.android.virtuagym.presentation.screen.workout.detail

import velrato.virtuagym.client.android.R

enum class WorkoutDetailPage(val pageTitleResId: Int) {
    ACTIVITIES(R.string.workout_details_content),
    INFO(R.string.general_info)
}
