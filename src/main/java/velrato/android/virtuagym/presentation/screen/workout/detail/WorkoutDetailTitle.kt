/*
 * Renders the detail screen title from the shared state. Training center plans get a centered,
 * full-width badge. Any other plan, or a missing plan definition, gets the plan name as a single
 * ellipsized line. A missing definition leaves the name empty. The alpha passed in fades only the
 * plan name text; the badge ignores it.
 */
package velrato.android.virtuagym.presentation.screen.workout.detail

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import velrato.android.compose.extensions.contentSpacing
import velrato.android.compose.text.TextWithBackground
import velrato.android.compose.theme.VirtuagymTypography as virtuagymTypography
import velrato.android.virtuagym.R

class WorkoutDetailTitle(
    val state: WorkoutDetailState,
    val alpha: Float,
) {
    @Composable
    operator fun invoke() {
        val isTrainingCenter = state.planDefinition?.isTrainingCenter ?: false

        // Training center plans show a labelled badge instead of the plan name.
        if (isTrainingCenter) {
            // The full width lets Alignment.Center center the badge across the whole title area
            // rather than within its own bounds.
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier.fillMaxWidth()
            ) {
                TextWithBackground(
                    null,
                    stringResource(R.string.training_center_schedule_toolbar_title),
                    Color.White,
                    colorResource(R.color.blue),
                    null,
                    1,
                    PaddingValues(horizontal = contentSpacing())
                )
            }
        } else {
            // Together, softWrap false and maxLines 1 keep the name on one line. Long names are
            // cut with an ellipsis instead of wrapping.
            Text(
                text = state.planDefinition?.name ?: "",
                color = Color.White.copy(alpha = alpha),
                fontWeight = FontWeight.SemiBold,
                style = virtuagymTypography.headlineLarge,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
            )
        }
    }
}
