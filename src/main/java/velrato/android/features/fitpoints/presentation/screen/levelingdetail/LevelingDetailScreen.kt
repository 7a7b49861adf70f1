/*
 * Builds the leveling detail screen: a horizontal pager with one page per rank, a carousel of rank
 * badges that follows the swipe, and a text block that shows the user's progress for the rank on
 * screen. LevelingDetailScreen keeps the pager and several remembered states and passes them to
 * the page effect, the top bar and the content builders. computeTransitionData turns the pager
 * position into from/to pages and a progress fraction, and ImageCarouselOverlay uses the same
 * position to offset, scale and fade the badges. navigateToOwnRankAnimation drives a timed
 * multi-page scroll back to the user's rank, with a background animation running alongside it.
 */
package velrato.android.features.fitpoints.presentation.screen.levelingdetail

import android.annotation.SuppressLint
import android.content.Context
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import androidx.compose.ui.util.lerp
import coil.compose.AsyncImage
import velrato.android.common.extensions.getStringWithPlaceholders
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.compose.extensions.getScreenHeightDp
import velrato.android.compose.extensions.getScreenWidthDp
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.extensions.labelSpacing
import velrato.android.compose.extensions.contentSpacing
import velrato.android.compose.extensions.setSystemBarsColor
import velrato.android.compose.progressbar.RoundedHorizontalProgressBar
import velrato.android.compose.text.AutoResizedText
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.features.fitpoints.domain.model.LevelSystem
import velrato.android.features.fitpoints.domain.model.UserLevelState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.sign

/**
 * Entry composable that sets up the state for the pager and the transitions, then hands it to the
 * top bar and the content inside a Scaffold; the content builder returns a function that takes the
 * Scaffold's padding values.
 */
@SuppressLint("UnusedMaterial3ScaffoldPaddingParameter")
@Composable
@OptIn(ExperimentalFoundationApi::class)
fun LevelingDetailScreen(
    modifier: Modifier = Modifier,
    viewModel: LevelingDetailViewModel,
    imageLoader: ImageLoader,
    coilImageLoader: coil.ImageLoader,
    onFinish: () -> Unit,
    goToLevelingExplanation: () -> Unit
) {
    // Snapshot of the view model state for this composition; the remembered values below read it
    // only once.
    val state = viewModel.collectState()
    // Scope tied to this composition, passed to the content for launching work such as the
    // own-rank navigation.
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    val haptics = LocalHapticFeedback.current

    // Remember the user's current rank index to start on the user's rank
    val userRankIndex = remember {
        // Computed once with no keys, so later changes to the ranks or the user rank do not move
        // the start page; indexOf gives -1 when the user's rank is not in allRanks.
        state.allRanks.indexOf(state.userLevelState.userRank)
    }

    // Track whether the current rank is being shown
    var showCurrentRank = remember { mutableStateOf(false) }

    // Track swipe offset for interpolation
    var pageOffset = remember { mutableFloatStateOf(0f) }

    // Starts as null; its type holds a from-page and a to-page, the same pair
    // navigateToOwnRankAnimation builds before scrolling.
    var transitionState = remember { mutableStateOf<ButtonNavigationData?>(null) }
    // Page indices map one to one onto indices in state.allRanks, and the pager opens on the
    // user's rank.
    val pagerState = rememberPagerState(initialPage = userRankIndex, pageCount = { state.allRanks.size })
    // Int state seeded with the starting page index and handed to the page effect together with
    // the other states.
    var hasInitialized = remember { mutableIntStateOf(userRankIndex) }
    // Starts as true and is shared with the page effect, which receives it as a mutable state.
    var hasAnimatedEntry = remember { mutableStateOf(true) }

    // Handle pager state changes
    LaunchedEffect(pagerState) {
        // Keyed on pagerState, so the effect starts once for this pager and restarts only if a new
        // pager state instance is created.
        levelingDetailPageEffect(pagerState, hasAnimatedEntry, showCurrentRank, transitionState, haptics, pageOffset, hasInitialized)
    }

    // Set system bars color when screen is shown
    setSystemBarsColor(R.color.color_background_primary, R.color.color_background_primary, true)

    // Transition data derived from the pager and transition states
    val transitionData = remember {
        // Recomputes when the pager's currentPage or currentPageOffsetFraction change, since both
        // are read inside the block; the page count is captured from the first composition because
        // remember has no keys.
        derivedStateOf {
            computeTransitionData(pagerState, state.allRanks.size)
        }
    }

    // Top bar and content are built by helper functions that return composable lambdas, which are
    // invoked right away.
    Scaffold(
        topBar = {
            levelingDetailTopBar(onFinish, goToLevelingExplanation)()
        }
    ) { paddingValues ->
        LevelingDetailContent(
            modifier,
            imageLoader,
            state,
            showCurrentRank,
            pagerState,
            transitionData,
            coilImageLoader,
            context,
            viewModel,
            coroutineScope,
            haptics,
            userRankIndex,
            pageOffset,
            transitionState,
        )(paddingValues)
    }
}

/**
 * Shows the badges of the ranks around the current page, offset and scaled by the swipe position.
 */
@Composable
internal fun ImageCarouselOverlay(
    pagerState: PagerState,
    ranks: List<LevelSystem.Rank>,
    imageLoader: ImageLoader,
    coilImageLoader: coil.ImageLoader,
) {
    // The badge positions are derived from the pager's own position, so the carousel moves while
    // the user drags.
    val currentPage = pagerState.currentPage
    val currentPageOffsetFraction = pagerState.currentPageOffsetFraction
    val screenWidth = getScreenWidthDp().dp
    val screenHeight = getScreenHeightDp()
    // Badge size and spacing are fractions of the screen width; on a 400 dp wide screen the badge
    // is about 260 dp and neighbours sit about 208 dp apart.
    val badgeSize = 0.651f * screenWidth
    val badgeSpacing = 0.521f * screenWidth
    val topPadding = screenHeight * 0.15f

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(top = topPadding),
        contentAlignment = Alignment.TopCenter
    ) {
        // At most five badges are considered: the current page and up to two on each side; indices
        // outside the rank list are skipped.
        for (index in currentPage - 2..currentPage + 2) {
            if (index >= 0 && index < ranks.size) {
                val rank = ranks[index]
                // Signed distance from the centre in pages: on page 3 with an offset fraction of
                // 0.25, index 4 gives 4 - 3 - 0.25 = 0.75.
                val relativeOffset = index - currentPage - currentPageOffsetFraction
                val offsetX = relativeOffset * badgeSpacing
                // Scale falls linearly from 1 at the centre to 0.5 at one page away and stays at
                // 0.5 beyond; for 0.75 it is 0.625.
                val scale = lerp(1f, 0.5f, abs(relativeOffset).coerceIn(0f, 1f))
                val scaledSize = badgeSize * scale

                // Only draw badges that are (partly) on screen
                if (abs(offsetX.value) < scaledSize.value / 2 + screenWidth.value / 2) {
                    // The layout size stays badgeSize; the shrinking happens in graphicsLayer, so
                    // scaledSize is only used for the visibility test above.
                    AsyncImage(
                        model = imageLoader.getImageUrl(rank.thumb, ImageQualityPath.LEVEL_BADGE_600_600),
                        contentDescription = rank.name,
                        imageLoader = coilImageLoader,
                        error = painterResource(2131231163),
                        placeholder = painterResource(2131231163),
                        modifier = Modifier
                            .wrapContentSize()
                            .size(badgeSize)
                            .offset(x = offsetX)
                            .graphicsLayer {
                                scaleX = scale
                                scaleY = scale
                                // Alpha follows the scale: 1 at the centre, 0.5 at one page or
                                // more; 0.75 pages away gives 0.625.
                                alpha = 1f - abs(relativeOffset).coerceIn(0f, 1f) * 0.5f
                            },
                        alignment = Alignment.Center,
                    )
                }
            }
        }
    }
}

/**
 * Displays the rank progress UI including rank name, level text, progress bar or status text,
 * and a button to navigate to the user's own rank.
 */
@Composable
internal fun RankProgressSection(
    modifier: Modifier = Modifier,
    context: Context,
    rank: LevelSystem.Rank,
    userData: UserLevelState,
    isBeforeUserLevel: Boolean,
    isAfterUserLevel: Boolean,
    showDateRange: Boolean,
    dateRangeForCurrentRank: String,
    onNavigateToOwnRank: () -> Unit,
) {
    // Compares the shown rank with the user's rank; on a match the level text shows the user's
    // actual level instead of the rank's range.
    val isOwnRank = rank == userData.userRank

    // Build display text for level range
    val resources = context.resources
    // For the user's own rank this is the user's current level; for any other rank it is the
    // rank's minimum level.
    val levelNumber = if (isOwnRank) userData.level.toString() else rank.minLevel.toString()
    // Single level text for the user's own rank or ranks with a single level
    val singleLevelText = resources.getStringWithPlaceholders(R.string.Level_x_short, mapOf("level_number" to levelNumber))
    // Level range text for ranks with multiple levels
    var levelText = context.resources.getStringWithPlaceholders(
        R.string.LevelString_start_to_end,
        mapOf("level_start" to rank.minLevel.toString(), "level_end" to rank.maxLevel.toString())
    )
    // Picks the single-level text for the own rank or for a rank whose min and max level are
    // equal; otherwise, for a rank spanning levels 5 to 9, the range text built from 5 and 9
    // stays.
    if (isOwnRank || rank.minLevel == rank.maxLevel) {
        levelText = singleLevelText
    }

    // The branches below are checked in order: ranks before the user's level, ranks after it, an
    // earned level, and otherwise the live progress.
    val typography = VirtuagymTypography
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Rank name
        AutoResizedText(
            text = rank.name.uppercase(),
            style = typography.bodySmall.copy(fontWeight = FontWeight.Bold),
            color = colorResource(R.color.wrm_grey_eex),
        )

        Spacer(modifier = Modifier.height(labelSpacing()))

        // Level text
        AutoResizedText(
            text = levelText,
            style = typography.displayMedium.copy(fontWeight = FontWeight.Bold),
            color = colorResource(R.color.text_900),
            )

        Spacer(modifier = Modifier.height(contentSpacing()))

        // Progress info
        if (isBeforeUserLevel) {
            // Two resource strings joined by a line break, so the message shows on two lines.
            AutoResizedText(
                modifier = Modifier.fillMaxWidth(),
                text = stringResource(R.string.LevelSystem_label_milestone_earned) + " \n " + stringResource(R.string.FitPoints_label_keep_up_the_great_work),
                style = typography.bodyMedium.copy(fontWeight = FontWeight.Normal),
                color = colorResource(R.color.wrm_grey_eex),
                textAlign = TextAlign.Center

            )

            Spacer(modifier = Modifier.height(keyline1()))

            // Shown on ranks before the user's level; this side passes iconOnLeft = false, which
            // only picks one of the two icons.
            GoToMyLevelButton(iconOnLeft = false, onNavigateToOwnRank)
        } else if (isAfterUserLevel) {
            AutoResizedText(
                text = stringResource(R.string.LevelSystem_label_milestone_approaching),
                style = typography.bodyMedium.copy(fontWeight = FontWeight.Normal),
                color = colorResource(R.color.wrm_grey_eex),
                textAlign = TextAlign.Center
            )

            Spacer(modifier = Modifier.height(keyline1()))

            // Shown on ranks after the user's level, with the other icon.
            GoToMyLevelButton(iconOnLeft = true, onNavigateToOwnRank)
        } else if (userData.isLevelEarned) {

            // Reached only when the rank is neither before nor after the user's level and
            // userData.isLevelEarned is true, so no progress bar or button is shown.
            AutoResizedText(
                modifier = Modifier.fillMaxWidth(0.8f),
                text = stringResource(R.string.LevelSystem_label_milestone_earned) + " \n " + stringResource(R.string.ActivityPlan_label_congratulations),
                style = typography.bodyMedium.copy(fontWeight = FontWeight.Normal),
                color = colorResource(R.color.wrm_grey_eex),
                textAlign = TextAlign.Center

            )
        } else {
            // Progress numbers
            Text(
                text = "${userData.currentFitpoints}/${userData.currentLevelFitpointCap} " + stringResource(R.string.FitPoints_points),
                color = colorResource(R.color.text_900),
                style = typography.bodyMedium.copy(fontWeight = FontWeight.Medium)
            )

            Spacer(modifier = Modifier.height(keyline1()))

            // Progress bar
            Row(
                modifier = Modifier
                    .height(16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // The bar takes 70% of the width and a fixed 16 dp height; the fill comes straight
                // from userData.progress.
                RoundedHorizontalProgressBar(
                    progress = userData.progress,
                    modifier = Modifier
                        .fillMaxWidth(0.7f)
                        .height(16.dp),
                    color = Color.White,
                    backgroundColor = colorResource(R.color.accent_500).copy(alpha = 0.3f)
                )
            }

            // The date range is shown only in the progress branch, and only when the caller asks
            // for it.
            if (showDateRange) {
                Spacer(modifier = Modifier.height(keyline1()))

                // Date range
                AutoResizedText(
                    text = dateRangeForCurrentRank,
                    style = typography.bodyMedium.copy(fontWeight = FontWeight.Normal),
                    color = colorResource(R.color.wrm_grey_eex),
                )
            }
        }

        Spacer(modifier = Modifier.height(keyline1()))
    }
}

/**
 * Rounded, outlined button that navigates back to the user's own rank.
 */
@Composable
private fun GoToMyLevelButton(
    iconOnLeft: Boolean,
    onNavigateToOwnRank: () -> Unit,
) {
    // Picks one of two drawables by the flag; the button holds only this icon and no text.
    val icon = if (iconOnLeft) {
        painterResource(2131230881)
    } else {
        painterResource(2131230882)
    }

    val buttonContent: @Composable () -> Unit = {
        Icon(
            painter = icon,
            contentDescription = null,
            tint = Color.White,
        )
    }

    // The border and the button use the same 200 dp corner radius, so the outline follows the pill
    // shape; the disabled colours match the enabled ones, so the look does not change when
    // disabled.
    Button(
        modifier = Modifier
            .padding(keyline1())
            .heightIn(min = 0.dp)
            .border(1.dp, Color.White, RoundedCornerShape(200.dp)),
        shape = RoundedCornerShape(200.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.White.copy(alpha = 0.1f),
            contentColor = Color.White,
            disabledContainerColor = Color.White.copy(alpha = 0.1f),
            disabledContentColor = Color.White,
        ),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
        onClick = { onNavigateToOwnRank() },
    ) {
        buttonContent()
    }
}

/**
 * Computes the transition data for badge animations and responsive sizing.
 */
private fun computeTransitionData(
    pagerState: PagerState,
    totalPages: Int
): TransitionData {
    // Both values are snapshot reads, which is why wrapping this call in derivedStateOf makes it
    // update during a swipe.
    val currentPage = pagerState.currentPage
    val currentPageOffsetFraction = pagerState.currentPageOffsetFraction

    // The sign of the offset fraction gives the direction; the target page is clamped to the list,
    // so on the last of 5 pages (index 4) a forward drag gives fromPage = toPage = 4.
    val (fromPage, toPage) = when {
        // Swiping forward (to higher levels)
        currentPageOffsetFraction > 0f -> {
            currentPage to (currentPage + 1).coerceAtMost(totalPages - 1)
        }
        // Swiping backward (to lower levels)
        currentPageOffsetFraction < 0f -> {
            currentPage to (currentPage - 1).coerceAtLeast(0)
        }
        // At rest
        else -> {
            currentPage to currentPage
        }
    }

    // transitionProgress is the size of the offset, clamped to 0..1, while swipeOffset keeps the
    // signed value; a fraction of -0.3 gives a progress of 0.3.
    return TransitionData(
        fromPage = fromPage,
        toPage = toPage,
        transitionProgress = abs(currentPageOffsetFraction).coerceIn(0f, 1f),
        currentPage = currentPage,
        swipeOffset = currentPageOffsetFraction
    )
}

/**
 * Animates a programmatic multi-page scroll with a weighted, easing-based timeline
 * that takes 400 ms in total.
 *
 * The animating flag and the transition state are set before any suspension. Then the background
 * animation and the scroll sequence are launched as two jobs in [scope], and this function waits
 * for both of them.
 *
 * **Timing breakdown:**
 * - Each page step gets a duration proportional to `0.5 + 1.5·t²` (where `t ∈ (0,1]` is
 *   the step's progress through the sequence), scaled to a total of 400 ms.
 * - Every step except the last gets at least 10 ms; the last step gets the remainder, at least 10 ms.
 * - Residual correction nudges the durations by 1 ms until they sum to 400 ms.
 */
internal suspend fun navigateToOwnRankAnimation(
    pagerState: PagerState,
    fromPage: Int,
    toPage: Int,
    scope: CoroutineScope,
    setIsAnimatingToOwnRank: (Boolean) -> Unit,
    setBackgroundTransitionStartTime: (Float) -> Unit,
    setTransitionState: (ButtonNavigationData) -> Unit,
) {
    // Nothing to animate when already on the target page, so neither the flag nor the transition
    // state is touched.
    if (fromPage == toPage) return

    // Mark the animation as running before any suspension
    setIsAnimatingToOwnRank.invoke(true)
    setTransitionState.invoke(ButtonNavigationData(fromPage, toPage))

    val direction = if (toPage > fromPage) 1 else -1
    // Lists every page stepped through, excluding the start page: from 2 to 6 this gives [3, 4, 5,
    // 6]; a single step gives just [toPage].
    val pageSequence = buildList {
        var page = fromPage
        while (abs(toPage - page) > 1) add(page + direction).also { page += direction }
        add(toPage)
    }

    val pageCount = pageSequence.size
    val totalMs = 400

    // The number of steps decides the split of the 400 ms: one step takes all of it, more steps
    // are weighted below.
    val weightedDurations: List<Int> = when (pageCount) {
        0 -> emptyList()
        1 -> listOf(totalMs)
        else -> {
            val durations = IntArray(pageCount)
            // The weights grow with progress, so later steps take longer and the scroll slows
            // toward the target; for 4 steps they are 0.594, 0.875, 1.344 and 2.0.
            val weights = (1..pageCount).map { step ->
                val t = step.toFloat() / pageCount
                0.5f + t * t * 1.5f
            }
            val totalWeight = weights.sum()
            val scaled = weights.map { it / totalWeight * totalMs }
            var accumulatedDuration = 0
            for (i in 0 until pageCount - 1) {
                // Truncation plus the 10 ms floor: for 4 steps the scaled values 49.4, 72.7 and
                // 111.7 become 49, 72 and 111.
                val ms = scaled[i].toInt().coerceAtLeast(10)
                durations[i] = ms
                accumulatedDuration += ms
            }
            // The last step takes what is left, 400 - 232 = 168 ms in the 4-step case, which
            // already sums to 400.
            durations[pageCount - 1] = (totalMs - accumulatedDuration).coerceAtLeast(10)
            // Needed when the 10 ms floors push the sum above 400; each pass moves the first
            // duration that stays at 10 ms or more by 1 ms toward the total.
            while (durations.sum() != totalMs) {
                val residual = totalMs - durations.sum()
                val sign = residual.sign
                var nudged = false
                for (i in durations.indices) {
                    if (residual == 0 || nudged) break
                    val next = durations[i] + sign
                    if (next >= 10) {
                        durations[i] = next
                        nudged = true
                    }
                }
                // Stops when no duration can move without dropping below 10 ms, which happens once
                // every step is at 10 ms; the sum may then stay above 400.
                if (!nudged) break
            }
            durations.toList()
        }
    }

    // Background animation runs in parallel with the scroll sequence
    val backgroundJob = scope.launch {
        // The background animation is started before the scroll and runs alongside it in the same
        // scope.
        animateBackground(setBackgroundTransitionStartTime)
    }

    val scrollJob = scope.launch {
        scrollThroughRanks(pageSequence, pagerState, weightedDurations)
    }

    // Both jobs were launched before the first join, so they run concurrently; the function
    // returns only after both have finished.
    backgroundJob.join()
    scrollJob.join()
}
