/*
 * Lists the figures a training summary can show, each paired with the resource id of its title.
 * ACTIVITIES and SETS_DONE hold plurals ids rather than string ids, so their titles have to be
 * read as quantity strings with a count.
 */
package velrato.android.ui.activity.domain.model.trainingsummary

import velrato.android.common.R

/** The figures a training summary can show, with their titles (plurals for the counts). */
enum class TrainingSummaryOption(val nameResId: Int) {
    DISTANCE(R.string.activity_entry_training_distance),
    AVERAGE_SPEED(R.string.training_summary_average_speed),
    AVERAGE_PACE(R.string.training_summary_average_pace),
    DURATION(R.string.training_summary_duration),
    CALORIES_BURNED(R.string.training_summary_calories),
    AVERAGE_HEART_RATE(R.string.training_summary_average_heart_rate),
    MAX_HEART_RATE(R.string.training_summary_max_heart_rate),
    ELEVATION_GAIN(R.string.training_summary_elevation_gain),
    ACTIVITIES(R.plurals.training_summary_activities),
    WEIGHT_LIFTED(R.string.training_summary_weight_lifted),
    SETS_DONE(R.plurals.training_summary_sets),
}
