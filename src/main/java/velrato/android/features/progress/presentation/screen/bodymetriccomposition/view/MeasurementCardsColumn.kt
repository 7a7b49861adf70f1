/*
 * Stacks one measurement card per list entry from top to bottom, start-aligned, each fixed to
 * cardWidth with 52dp of space below it. Unlike MeasurementCardContent, no custom layout is used:
 * cards follow plain column flow, and the card for the TOTAL body part is flagged as the total
 * card. An empty list produces an empty Column.
 */
package velrato.android.features.progress.presentation.screen.bodymetriccomposition.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import velrato.android.common.extensions.ExtensionsUtils
import velrato.android.compose.extensions.primaryColor
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.BodyMetricCompositionState
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.BodyMetricCompositionViewModel
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.MeasurementBodyPart
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.MeasurementCardData

@Composable
internal fun MeasurementCardsColumn(cardContents: List<MeasurementCardData>, cardWidth: Dp, state: BodyMetricCompositionState, viewModel: BodyMetricCompositionViewModel,) {
    // Spacing comes only from each card's bottom padding, including the last card's, so the column
    // is the sum of the card heights plus 52dp per card; three cards add 156dp.
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // The order of cardContents is the on-screen order.
        for (data in cardContents) {
            // A null data.value shows "-" instead of a number. isPro needs data.isPro set and state.isUserPro
            // unset. Only the TOTAL body part is flagged as the total card. A tap forwards data.metricType
            // to openMeasurementDetail.
            MeasurementCard(
                title = data.title,
                value = data.value?.let { ExtensionsUtils.round(1, it).toString() } ?: "-",
                valueUnit = data.valueUnit,
                modifier = Modifier
                    .padding(bottom = 52.dp)
                    .width(cardWidth),
                color = primaryColor(),
                isPro = data.isPro && !state.isUserPro,
                isTotal = data.bodyPart == MeasurementBodyPart.TOTAL,
                onClick = { viewModel.openMeasurementDetail(data.metricType) },
            )
        }
    }
}
