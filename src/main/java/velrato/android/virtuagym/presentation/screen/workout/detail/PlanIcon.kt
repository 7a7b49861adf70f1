/*
 * Draws a 24 dp white icon whose drawable depends on whether the plan in the shared detail state
 * is a training center plan.
 */
package velrato.android.virtuagym.presentation.screen.workout.detail

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.size
import velrato.android.virtuagym.R

class PlanIcon(
    val state: WorkoutDetailState,
) {
    @Composable
    operator fun invoke() {
        // A missing plan definition counts as not a training center, so it gets the second
        // drawable.
        val isTrainingCenter = state.planDefinition?.isTrainingCenter ?: false

        // With a null content description, accessibility services treat the icon as decorative.
        Icon(
            painter = painterResource(
                if (isTrainingCenter) {
                    R.drawable.ic_wf_calendar
                } else {
                    R.drawable.ic_delete
                },
            ),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = Color.White,
        )
    }
}
