/*
 * Lays out measurement cards in the same top-to-bottom column as MeasurementCardsColumn, with the
 * same width, spacing, Pro flag and tap handling. Values are shown as whole numbers with no unit,
 * and no card is marked as the total card, whatever its body part.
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
import velrato.android.compose.extensions.primaryColor
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.BodyMetricCompositionState
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.BodyMetricCompositionViewModel
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.MeasurementCardData
import kotlin.math.roundToInt

@Composable
internal fun MeasurementCardsColumnAlt(
    cardContents: List<MeasurementCardData>,
    cardWidth: Dp,
    state: BodyMetricCompositionState,
    viewModel: BodyMetricCompositionViewModel,
) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        for (data in cardContents) {
            // roundToInt rounds to the nearest integer, with ties going toward positive infinity:
            // 72.5 shows "73" and 72.4 shows "72". A NaN value throws IllegalArgumentException,
            // and values beyond the Int range are clamped. A null value shows "-".
            MeasurementCard(
                title = data.title,
                value = data.value?.roundToInt()?.toString() ?: "-",
                valueUnit = null,
                modifier = Modifier
                    .padding(bottom = 52.dp)
                    .width(cardWidth),
                color = primaryColor(),
                isPro = data.isPro && !state.isUserPro,
                isTotal = false,
                onClick = { viewModel.openMeasurementDetail(data.metricType) },
            )
        }
    }
}
