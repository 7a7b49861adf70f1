/*
 * Renders the body of the body-metric composition screen for the selected tab. On the overview tab
 * it hosts a fragment owned by the activity inside a FragmentContainerView. On any other tab it
 * takes that tab's metric list from state and draws an avatar that depends on gender, with an
 * overlay for the tab that crossfades when the tab changes. It then splits the metrics into a
 * total column, a visceral column and, when there are few totals, cards pinned to five body-part
 * positions. Content must be called inside a BoxWithConstraintsScope because card width and
 * connector placement come from its constraints.
 */
package velrato.android.features.progress.presentation.screen.bodymetriccomposition.view

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentContainerView
import coil.compose.rememberAsyncImagePainter
import velrato.android.common.domain.model.gender.Gender
import velrato.android.compose.extensions.keyline1
import velrato.android.features.progress.R
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.BodyMetricCompositionActivity
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.BodyMetricCompositionActivity.Companion.BodyMetricTab
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.BodyMetricCompositionState
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.BodyMetricCompositionViewModel
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.MeasurementBodyPart
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.MeasurementCardData

/**
 * Bundles the screen's inputs so Content can run as a BoxWithConstraintsScope extension; state and
 * viewModel are only passed through to the card composables.
 */
class BodyMetricCompositionBoxContent(
    private val selectedTab: MutableState<BodyMetricTab>,
    private val gender: Gender,
    private val activity: BodyMetricCompositionActivity,
    private val state: BodyMetricCompositionState,
    private val viewModel: BodyMetricCompositionViewModel,
    private val isAlternate: Boolean,
) {
    @Composable
    fun BoxWithConstraintsScope.Content() {
        // The overview tab is the only one drawn through a fragment rather than Compose, so the
        // metric branch below never sees OVERVIEW.
        if (selectedTab.value == BodyMetricTab.OVERVIEW) {
            val fragment = activity.bodyCompositionFragment
            val fragmentManager = activity.supportFragmentManager
            AndroidView(
                modifier = Modifier.fillMaxSize(),
                factory = { context ->
                    FragmentContainerView(context).apply {
                        // The replace transaction in update targets this fixed id, so the
                        // container must carry it before update runs.
                        id = R.id.body_composition_fragment_container
                    }
                },
                update = {
                    val existingFragment =
                        fragmentManager.findFragmentByTag(fragment.fragmentTag)
                    if (existingFragment != null) {
                        // Any fragment already registered under the tag is removed and committed
                        // synchronously before the replace, so the replace starts with nothing
                        // under that tag; update can run again on later recompositions, which
                        // repeats both transactions.
                        fragmentManager.beginTransaction()
                            .remove(existingFragment)
                            .commitNow()
                    }
                    fragmentManager.beginTransaction()
                        .replace(R.id.body_composition_fragment_container, fragment, fragment.fragmentTag)
                        .commitNow()
                }
            )
        } else {
            // A null result, for any tab not listed, leaves the total and visceral lists empty and
            // skips the body-part cards.
            val currentMetrics: List<MeasurementCardData>? = when (selectedTab.value) {
                BodyMetricTab.WATER -> state.waterMetrics
                BodyMetricTab.MUSCLE -> state.muscleMetrics
                BodyMetricTab.FAT -> state.fatMassMetrics
                BodyMetricTab.FAT_FREE -> state.fatFreeMetrics
                BodyMetricTab.BONE -> state.boneMetrics
                else -> null
            }

            // Any gender other than FEMALE gets the male drawable; null means no overlay is drawn.
            val iconRes = when (selectedTab.value) {
                BodyMetricTab.WATER -> if (gender == Gender.FEMALE) {
                    R.drawable.img_bmc_female_water
                } else {
                    R.drawable.img_bmc_male_water
                }

                BodyMetricTab.MUSCLE -> if (gender == Gender.FEMALE) {
                    R.drawable.img_bmc_female_muscle
                } else {
                    R.drawable.img_bmc_male_muscle
                }

                BodyMetricTab.FAT -> if (gender == Gender.FEMALE) {
                    R.drawable.img_bmc_female_fat
                } else {
                    R.drawable.img_bmc_male_fat
                }

                BodyMetricTab.FAT_FREE -> if (gender == Gender.FEMALE) {
                    R.drawable.img_bmc_female_fatfree
                } else {
                    R.drawable.img_bmc_male_fatfree
                }

                BodyMetricTab.BONE -> if (gender == Gender.FEMALE) {
                    R.drawable.img_bmc_female_skeleton
                } else {
                    R.drawable.img_bmc_male_skeleton
                }

                else -> null
            }

            // The base avatar depends only on gender and isAlternate, so it stays the same while
            // tabs change.
            val imageRes = if (gender == Gender.FEMALE) {
                if (isAlternate) {
                    R.drawable.img_bmc_female_alt
                } else {
                    R.drawable.img_bmc_female
                }
            } else {
                if (isAlternate) {
                    R.drawable.img_bmc_male_alt
                } else {
                    R.drawable.img_bmc_male
                }
            }

            // This is a quarter of the box's maximum width in dp, used as the card width; for
            // example, 1080 px at density 3 gives 270 px, which is 90 dp.
            val screenWidth = with(LocalDensity.current) { (constraints.maxWidth / 4).toDp() }

            Image(
                painter = rememberAsyncImagePainter(
                    model = imageRes,
                ),
                contentDescription = "avatar",
                modifier = Modifier
                    .fillMaxHeight()
                    .padding(vertical = dimensionResource(R.dimen.content_padding)),
                contentScale = ContentScale.Crop,
            )

            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // When the tab changes, the old overlay fades into the new one over 750 ms; a null
                // target draws nothing.
                Crossfade(
                    targetState = iconRes,
                    animationSpec = tween(durationMillis = 750),
                    label = "image_transition"
                ) { targetState ->
                    if (targetState != null) {
                        // The same drawable is passed as both the current and the target overlay.
                        BodyMetricCompositionOverlayImage(overlayImage = targetState, targetOverlayImage = targetState)
                    }
                }
            }

            // Both lists are mutable copies so that metrics with no body part can be appended to
            // the totals below.
            val totalFat = currentMetrics?.filter { it.bodyPart == MeasurementBodyPart.TOTAL }
                ?.toMutableList() ?: mutableListOf()
            val visceralFat = currentMetrics?.filter { it.bodyPart == MeasurementBodyPart.VISCERAL }
                ?.toMutableList() ?: mutableListOf()

            // Metrics without a body part are shown together with the total values
            currentMetrics?.filter {
                it.bodyPart == null
            }?.let {
                // Example: one TOTAL card plus one card with no body part gives totalFat a size of
                // 2, which also suppresses the body-part cards further down.
                totalFat.addAll(
                    it
                )
            }

            // SpaceBetween pushes the total column to the start and the visceral column to the
            // end; each column is composed only when its list is not empty.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = keyline1()),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                if (totalFat.isNotEmpty()) {
                    // A new list that is not equal to the previous one starts a 500 ms crossfade
                    // between the old and new columns.
                    Crossfade(
                        targetState = totalFat,
                        animationSpec = tween(durationMillis = 500),
                        label = "total_fat_transition"
                    ) { targetItems ->
                        MeasurementCardsColumn(
                            cardContents = targetItems,
                            cardWidth = screenWidth,
                            state = state,
                            viewModel = viewModel,
                        )
                    }
                }
                if (visceralFat.isNotEmpty()) {
                    Crossfade(
                        targetState = visceralFat,
                        animationSpec = tween(durationMillis = 500),
                        label = "visceral_fat_transition"
                    ) { targetItems ->
                        MeasurementCardsColumnAlt(
                            cardContents = targetItems,
                            cardWidth = screenWidth,
                            state = state,
                            viewModel = viewModel,
                        )
                    }
                }
            }

            // Body-part cards appear only with fewer than two totals, counting cards with no body
            // part, and more than two metrics overall; for example, 1 total and 5 part cards shows
            // them, any 2 totals hide them, and a null list counts as 0.
            if (totalFat.size < 2 && (currentMetrics?.size ?: 0) > 2) {
                // Relative (x, y) positions on the avatar for each body part below
                val positions = listOf(
                    0.5 to 0.25,
                    0.32 to 0.34,
                    0.68 to 0.34,
                    0.42 to 0.65,
                    0.58 to 0.65,
                )

                // bodyParts[i] is paired with positions[i], so both lists must stay the same
                // length or the index lookup below throws.
                val bodyParts = listOf(
                    MeasurementBodyPart.TORSO,
                    MeasurementBodyPart.RIGHT_ARM,
                    MeasurementBodyPart.LEFT_ARM,
                    MeasurementBodyPart.RIGHT_LEG,
                    MeasurementBodyPart.LEFT_LEG,
                )

                // A connector is placed at every position, even when no metric exists for that
                // body part.
                positions.forEachIndexed { index, (xPercent, yPercent) ->
                    val bodyPart = bodyParts[index]

                    Image(
                        painter = rememberAsyncImagePainter(model = R.drawable.img_bmc_connector),
                        contentDescription = null,
                        modifier = Modifier.layout { measurable, constraints ->
                            val placeable = measurable.measure(constraints)
                            // Centres the connector on the relative position of the body part
                            layout(placeable.width, placeable.height) {
                                // Example: in a 300×600 px box with a 20×20 px connector, TORSO at
                                // (0.5, 0.25) is placed at x 150−10 = 140 and y 150−10 = 140.
                                placeable.place(
                                    x = (constraints.maxWidth * xPercent).toInt() - placeable.width / 2,
                                    y = (constraints.maxHeight * yPercent).toInt() - placeable.height / 2,
                                )
                            }
                        }
                    )

                    // Only the first metric for the body part is shown; a part with none gets just
                    // its connector.
                    val filteredItem = currentMetrics
                        ?.firstOrNull { it.bodyPart == bodyPart }

                    filteredItem?.let {
                        // The relative x and y of the position are handed to the card as
                        // startValue and endValue.
                        Crossfade(
                            targetState = it,
                            animationSpec = tween(durationMillis = 500),
                            label = "card_transition"
                        ) { targetItem ->
                            MeasurementCardContent(
                                data = targetItem,
                                startValue = xPercent,
                                endValue = yPercent,
                                bodyPart = bodyPart,
                                cardWidth = screenWidth,
                                state = state,
                                viewModel = viewModel,
                            )
                        }
                    }
                }
            }
        }
    }
}
