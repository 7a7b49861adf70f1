/*
 * Renders one measurement card that is sized to cardWidth and positioned by a custom layout built
 * from a body part and a start/end value pair. The card shows the formatted value or "-", marks
 * Pro-only data for users who are not Pro, and sends taps to the view model's
 * openMeasurementDetail with the card's metric type.
 */
package velrato.android.features.progress.presentation.screen.bodymetriccomposition.view

import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.Dp
import velrato.android.common.extensions.ExtensionsUtils
import velrato.android.compose.extensions.primaryColor
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.BodyMetricCompositionState
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.BodyMetricCompositionViewModel
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.MeasurementBodyPart
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.MeasurementCardData

@Composable
fun MeasurementCardContent(
    startValue: Double,
    endValue: Double,
    bodyPart: MeasurementBodyPart,
    cardWidth: Dp,
    state: BodyMetricCompositionState,
    viewModel: BodyMetricCompositionViewModel,
    data: MeasurementCardData,
) {
    // Keyed on startValue, endValue and bodyPart only, so the layout object is rebuilt when one of
    // them changes, not on every recomposition; cardWidth, state and data never affect it.
    val bodyPartLayout = remember(startValue, endValue, bodyPart) {
        MeasurementBodyPartLayout(startValue, endValue, bodyPart)
    }
    // The layout modifier comes before width, so bodyPartLayout measures and places a child
    // already fixed to cardWidth. isPro is true only for Pro-only data shown to a non-Pro user:
    // data.isPro true with state.isUserPro true gives false.
    MeasurementCard(
        title = data.title,
        value = data.value?.let { ExtensionsUtils.round(1, it).toString() } ?: "-",
        valueUnit = data.valueUnit,
        modifier = Modifier
            .layout(bodyPartLayout)
            .width(cardWidth),
        color = primaryColor(),
        isPro = data.isPro && !state.isUserPro,
        onClick = { viewModel.openMeasurementDetail(data.metricType) },
    )
}
