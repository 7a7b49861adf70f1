/*
 * Draws a BMI card with a title, the BMI value to one decimal, a tinted triangle marker and a
 * segmented colour gauge with the zone boundary values under it. The BMI comes from
 * bmiValueProvider when it is non-null, and otherwise from BmiInteractor using the user's height
 * and weight. The zone that holds the BMI sets the marker tint, and its position in
 * BmiZone.entries sets how many divider gaps are added to the marker offset. The gauge segments
 * follow entries order and share the row width in proportion to each zone's weight. The marker's
 * horizontal position is worked out in dp from the screen width, taking the gauge to be the screen
 * width minus 64dp.
 */
package velrato.android.features.progress.presentation.widget.bmi

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.coerceAtLeast
import androidx.compose.ui.unit.coerceAtMost
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.toFormattedString
import velrato.android.compose.extensions.getScreenWidthDp
import velrato.android.compose.extensions.labelSpacing
import velrato.android.compose.theme.VirtuagymTypography as virtuagymTypography
import velrato.android.features.progress.domain.bmi.BmiInteractor
import velrato.android.features.progress.domain.bmi.BmiInteractor.BmiInfo

@Composable
fun BmiWidget(
    modifier: Modifier,
    userDetails: UserDetails,
    bmiInteractor: BmiInteractor,
    bmiValueProvider: Float? = null
) {
    Card(
        modifier = modifier.background(color = colorResource(id = R.color.gray_8_new)),
        shape = RoundedCornerShape(dimensionResource(id = R.dimen.compose_rounded_corners)),
        elevation = CardDefaults.cardElevation(
            defaultElevation = dimensionResource(id = R.dimen.compose_card_elevation)
        )
    ) {
        // A non-null bmiValueProvider skips the interactor completely. Otherwise getBmiInfo runs
        // again each time this Card content recomposes.
        val bmi = bmiValueProvider ?: bmiInteractor.getBmiInfo(
            userHeight = userDetails.getHeight(),
            userWeight = userDetails.getWeight()
        ).bmiValue

        Column(
            modifier = Modifier
                .wrapContentHeight()
                .fillMaxWidth()
                .background(
                    color = colorResource(id = R.color.white),
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(id = R.string.widget_bmi_title),
                modifier = Modifier
                    .padding(
                        start = dimensionResource(id = R.dimen.default_padding_margin),
                        top = dimensionResource(id = R.dimen.default_padding_margin),
                    ),
                textAlign = TextAlign.Start,
                style = virtuagymTypography.bodyMedium.copy(
                    fontWeight = FontWeight.Bold
                ),
            )
            Text(
                text = bmi.toFormattedString(decimalPlaces = 1),
                modifier = Modifier
                    .padding(
                        start = dimensionResource(id = R.dimen.default_padding_margin),
                        bottom = dimensionResource(id = R.dimen.special_padding_margin)
                    ),
                textAlign = TextAlign.Start,
                style = virtuagymTypography.displaySmall.copy(
                    fontWeight = FontWeight.Bold
                ),
            )

            // Entries order sets the left-to-right segment order, which zones get rounded outer
            // corners and the bmiZoneIndex used for the divider offset, so reordering the enum
            // changes all three.
            val allBmiZones = BmiInfo.BmiZone.entries.toTypedArray()
            val zoneForBmi = BmiInfo.BmiZone.getZoneForBmi(bmiValue = bmi)

            val screenDp = getScreenWidthDp().dp
            val bmiLineIcon = painterResource(id = R.drawable.triangle)
            val colorFilter = ColorFilter.tint(color = colorResource(zoneForBmi.colorResId))
            // The scale runs from the lowest bound of the first zone to the upper bound of the
            // last zone. The marker math maps BMI linearly onto this range.
            val minBmi = BmiInfo.BmiZone.UNDERWEIGHT.minInclusive
            val maxBmi = BmiInfo.BmiZone.EXTREMELY_OBESE.maxExclusive
            val bmiZoneIndex = allBmiZones.indexOf(BmiInfo.BmiZone.getZoneForBmi(bmiValue = bmi))

            // Position of the indicator along the gauge, including the dividers between the zones before it
            val gaugeWidthDp = screenDp - 64.dp
            // Each segment box has 1dp of horizontal padding on each side, so each zone before the
            // BMI's zone adds a 2dp gap. For example, a BMI in the zone at index 2 shifts the
            // marker right by 4dp.
            val zoneDividersCumulativeWidthDp = bmiZoneIndex * 2.dp
            // The gauge width is spread evenly over the BMI range. For example, a 400dp screen
            // gives a 336dp gauge, and if the range spanned 30 points each point would get 11.2dp.
            // A BMI 5 points above minBmi would then sit 56dp in, plus the divider offset.
            val spaceForOnePointDp = gaugeWidthDp / (maxBmi - minBmi)
            val bmiIndicatorXOffset = (spaceForOnePointDp * (bmi - minBmi)) + zoneDividersCumulativeWidthDp

            val triangleWidth = 8.dp
            // The clamp keeps the marker between 8dp and the gauge width plus 8dp. A BMI below
            // minBmi gives a negative offset, and Compose padding rejects negative values, so it
            // is raised to 8dp. A BMI far above maxBmi is held at the right end.
            val indicatorXOffsetCorrected = bmiIndicatorXOffset
                .coerceAtMost(gaugeWidthDp + triangleWidth)
                .coerceAtLeast(triangleWidth)

            // The marker is placed only by its start padding inside the start-aligned Column. Its
            // size uses the same dimension as the Row's horizontal padding, so the marker's left
            // edge lines up with the gauge's inset.
            Image(
                painter = bmiLineIcon,
                contentDescription = "bmi_indicator",
                modifier = Modifier
                    .padding(start = indicatorXOffsetCorrected)
                    .size(dimensionResource(id = R.dimen.default_padding_margin)),
                colorFilter = colorFilter,
            )

            // The horizontal padding here must stay in step with the 64dp subtracted for
            // gaugeWidthDp, or the marker drifts away from its segment.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimensionResource(id = R.dimen.default_padding_margin))
                    .padding(bottom = dimensionResource(id = R.dimen.default_padding_margin)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                allBmiZones.forEachIndexed { index, zone ->

                    val zoneShape = when (index) {
                        // Only the outer ends are rounded, so the segments read as one bar.
                        // Because when takes the first matching branch, a single-zone gauge would
                        // round only its left side.
                        0 -> RoundedCornerShape(
                            topStart = 8.dp,
                            topEnd = 0.dp,
                            bottomEnd = 0.dp,
                            bottomStart = 8.dp,
                        )
                        allBmiZones.size - 1 -> RoundedCornerShape(
                            topStart = 0.dp,
                            topEnd = 8.dp,
                            bottomEnd = 8.dp,
                            bottomStart = 0.dp,
                        )
                        else -> RoundedCornerShape(0.dp)
                    }
                    // The weight makes each segment's width proportional to zone.weight rather
                    // than to the numeric width of its BMI range. This can differ from the linear
                    // spacing used for the marker.
                    Column(
                        modifier = Modifier
                            .weight(weight = zone.weight),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The 1dp horizontal padding is applied before clip and background, which
                        // leaves the visible 2dp gaps that zoneDividersCumulativeWidthDp allows
                        // for.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(dimensionResource(id = R.dimen.special_padding_margin))
                                .padding(horizontal = 1.dp)
                                .clip(shape = zoneShape)
                                .background(colorResource(zone.colorResId)),
                        )

                        Box(
                            modifier = Modifier
                                .padding(top = labelSpacing()),
                        ) {
                            // Each zone labels its lower bound under its own left edge, so
                            // adjacent zones share their boundary values through these labels.
                            Text(
                                text = zone.minInclusive.toFormattedString(decimalPlaces = 1),
                                modifier = Modifier
                                    .wrapContentSize()
                                    .padding(
                                        bottom = dimensionResource(id = R.dimen.special_padding_margin)
                                    ),
                                color = colorResource(id = R.color.gray_4),
                                textAlign = TextAlign.Start,
                                style = virtuagymTypography.bodySmall.copy(
                                    fontWeight = FontWeight.Normal
                                )
                            )

                            // Only the last zone also prints its upper bound, right-aligned over
                            // its full width, so the scale's maximum closes the gauge on the
                            // right.
                            if (index == allBmiZones.size - 1) {
                                Text(
                                    text = zone.maxExclusive.toFormattedString(decimalPlaces = 1),
                                    modifier = Modifier
                                        .align(Alignment.CenterEnd)
                                        .fillMaxWidth()
                                        .padding(
                                            bottom = dimensionResource(id = R.dimen.special_padding_margin)
                                        ),
                                    color = colorResource(id = R.color.gray_4),
                                    textAlign = TextAlign.End,
                                    style = virtuagymTypography.bodySmall.copy(
                                        fontWeight = FontWeight.Normal
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
