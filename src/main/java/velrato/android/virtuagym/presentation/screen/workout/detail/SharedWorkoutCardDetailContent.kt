/*
 * Draws a row of workout statistics for a shared workout card, or draws nothing when the header
 * item is null. The duration text comes from the plan: weeks first, then session days, then the
 * workout length in minutes. Plans with several days show two stats spread evenly. Other plans add
 * a third stat, the participant count, and spread the stats to the edges. tint and highlighted are
 * passed unchanged to every stat.
 */
package velrato.android.virtuagym.presentation.screen.workout.detail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.extensions.ExtensionsUtils
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.extensions.keyline1Plus8Dp
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailHeaderItem
import velrato.android.virtuagym.R
import java.util.concurrent.TimeUnit

class SharedWorkoutCardDetailContent(
    private val headerItem: WorkoutDetailHeaderItem?,
    private val resourceRetriever: ResourceRetriever,
    private val tint: Long,
    private val highlighted: Boolean,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        headerItem?.let {
            // Order matters because weeks are checked before days. For example, 4 weeks with 3
            // days gives the weeks plural for 4, and 1 week with 3 days gives the days plural for
            // 3. A plan of 1 week with 1 day falls through to minutes.
            val workoutDurationString = if (it.planDefinition.durationInWeeks > 1) {
                val weeks = it.planDefinition.durationInWeeks
                resourceRetriever.getQuantityString(R.plurals.workouts_weeks, weeks, weeks)
            } else if (it.planDefinition.days.size > 1) {
                val sessionCount = it.planDefinition.days.size
                resourceRetriever.getQuantityString(R.plurals.workout_days, sessionCount, sessionCount)
            } else {
                // The length is first set in seconds and then re-set in minutes, so
                // details_duration_format receives the minute-based formatted value.
                val workoutDuration = Duration(it.durationInSeconds, TimeUnit.SECONDS)
                workoutDuration.setValue(workoutDuration.toMinutes(), TimeUnit.MINUTES)
                resourceRetriever.getString(R.string.details_duration_format, workoutDuration.getFormattedValue())
            }
            // This uses the same days check as the duration text. A multi-day plan therefore both
            // drops the participant stat and switches to SpaceEvenly.
            val shouldAlignSpacedByEvenly = it.planDefinition.days.size > 1
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = keyline1Plus8Dp(), vertical = keyline1()),
                horizontalArrangement =
                if (shouldAlignSpacedByEvenly) Arrangement.SpaceEvenly
                else Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                workoutStatItem(
                    imageResId = R.drawable.ic_timer,
                    value = workoutDurationString,
                    label = stringResource(R.string.duration),
                    tint = tint,
                    highlighted = highlighted,
                )
                val difficultyString = it.difficulty.titleResId
                workoutStatItem(
                    imageResId = R.drawable.ic_workout_difficulty,
                    value = stringResource(difficultyString),
                    label = stringResource(R.string.difficulty),
                    tint = tint,
                    highlighted = highlighted,
                )
                // Single-day plans add the participant count. The person label passes through
                // formatLabel before it is shown.
                if (!shouldAlignSpacedByEvenly) {
                    workoutStatItem(
                        imageResId = R.drawable.ic_participants,
                        value = it.personCount.toString(),
                        label = ExtensionsUtils.formatLabel(stringResource(R.string.person)),
                        tint = tint,
                        highlighted = highlighted,
                    )
                }
            }
        }
    }
}
