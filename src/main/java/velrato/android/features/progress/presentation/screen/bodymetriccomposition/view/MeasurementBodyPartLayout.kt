package velrato.android.features.progress.presentation.screen.bodymetriccomposition.view

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.MeasurementBodyPart

/**
 * Places a body part's card beside its connector on the avatar, the connector being at [startValue] of the box's
 * width and [endValue] of its height: the torso's card above it, the user's right side's cards to its left (the
 * avatar faces the viewer) and the left side's to its right, kept inside the box.
 */
class MeasurementBodyPartLayout(
    private val startValue: Double,
    private val endValue: Double,
    private val bodyPart: MeasurementBodyPart,
) : (MeasureScope, Measurable, Constraints) -> MeasureResult {

    private val connectorGap = 12.dp

    override fun invoke(scope: MeasureScope, measurable: Measurable, constraints: Constraints): MeasureResult {
        val placeable = measurable.measure(constraints.copy(minWidth = 0, minHeight = 0))
        val connectorX = (constraints.maxWidth * startValue).toInt()
        val connectorY = (constraints.maxHeight * endValue).toInt()
        val gap = with(scope) { connectorGap.roundToPx() }
        val x = when (bodyPart) {
            MeasurementBodyPart.RIGHT_ARM, MeasurementBodyPart.RIGHT_LEG -> connectorX - gap - placeable.width
            MeasurementBodyPart.LEFT_ARM, MeasurementBodyPart.LEFT_LEG -> connectorX + gap
            else -> connectorX - placeable.width / 2
        }
        val y = if (bodyPart == MeasurementBodyPart.TORSO) connectorY - gap - placeable.height else connectorY - placeable.height / 2
        return scope.layout(placeable.width, placeable.height) {
            placeable.place(
                x.coerceIn(0, (constraints.maxWidth - placeable.width).coerceAtLeast(0)),
                y.coerceIn(0, (constraints.maxHeight - placeable.height).coerceAtLeast(0)),
            )
        }
    }
}
