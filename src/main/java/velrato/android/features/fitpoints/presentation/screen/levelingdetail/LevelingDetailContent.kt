/*
 * Draws the leveling detail screen as a callable object built from injected state holders. On each
 * recomposition it reads the pager transition to pick the from-page and to-page badges, then
 * layers blurred backgrounds that cross-fade by transition progress. On top of those it stacks a
 * HorizontalPager, used only for gestures and page state, and a column with the badge carousel.
 * While the shared isSwipeToRefreshEnabled flag is true, pager touches are swallowed and the rank
 * details and timeline are hidden. The own-rank button hands the pager and the state holders to
 * performOwnRankNavigation.
 */
package velrato.android.features.fitpoints.presentation.screen.levelingdetail

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.compose.extensions.keyline1Plus8Dp
import velrato.android.features.fitpoints.domain.model.LevelSystem
import velrato.android.features.fitpoints.presentation.screen.leveling.view.LevelBadgeBlurredBackground
import velrato.android.features.fitpoints.presentation.screen.leveling.view.UserLevelTimeline
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.Locale

/**
 * Keeps no mutable values of its own: every changing value lives in the passed-in State and
 * MutableState holders, so the caller owns them and sees every write.
 */
class LevelingDetailContent(
    private val modifier: Modifier,
    private val imageLoader: ImageLoader,
    private val screenState: LevelingDetailState,
    private val isSwipeToRefreshEnabled: MutableState<Boolean>,
    private val pagerState: PagerState,
    private val transitionData: State<TransitionData>,
    private val testImageLoader: coil.ImageLoader,
    private val context: Context,
    private val viewModel: LevelingDetailViewModel,
    private val coroutineScope: CoroutineScope,
    private val hapticFeedback: HapticFeedback,
    private val rankIndex: Int,
    private val buttonsVisibilityProgress: MutableFloatState,
    private val buttonClickActionRepresentation: MutableState<ButtonNavigationData?>,
) {
    /**
     * Declared as operator invoke so an instance can be called like a composable lambda with a
     * PaddingValues argument.
     */
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        Box(
            modifier = modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            val transition = transitionData.value
            // Clamped so the alpha derived from it stays between 0 and 1; a progress of 1.3
            // becomes 1, which gives the from-page layer an alpha of 0.
            val transitionProgress = transition.transitionProgress.coerceIn(0f, 1f)
            // The transition's page indices index allRanks directly, so they must lie within its
            // bounds or this throws.
            val upcomingRank = screenState.allRanks[transition.fromPage]

            val upcomingBitmap =
                imageLoader.getImageUrl(upcomingRank.thumb, ImageQualityPath.LEVEL_BADGE_600_600)
            // When no transition is under way both pages match, so the from-page image is reused
            // instead of being looked up twice.
            val selectedBitmap = if (transition.fromPage != transition.toPage) {
                imageLoader.getImageUrl(
                    screenState.allRanks[transition.toPage].thumb,
                    ImageQualityPath.LEVEL_BADGE_600_600
                )
            } else {
                upcomingBitmap
            }

            // Box stacks its children in order, so the to-page badge is drawn first at full alpha
            // and the from-page badge is drawn over it with an alpha that falls as progress rises:
            // at progress 0.25 its alpha is 0.75, and at 1 only the to-page layer remains.
            if (transition.fromPage != transition.toPage) {
                // Each layer's overlay depends on the page it shows: page 0 gets 1, and every
                // other page gets 0.5.
                LevelBadgeBlurredBackground(
                    levelBadgeUrl = selectedBitmap,
                    alpha = 1f,
                    scale = 15f,
                    blurRadius = 20.dp,
                    overlayAlpha = if (transition.toPage == 0) 1f else 0.5f
                )

                LevelBadgeBlurredBackground(
                    levelBadgeUrl = upcomingBitmap,
                    alpha = 1f - transitionProgress,
                    scale = 15f,
                    blurRadius = 20.dp,
                    overlayAlpha = if (transition.fromPage == 0) 1f else 0.5f
                )
            } else {
                // In the idle case a single layer is drawn, and its overlay is chosen by
                // currentPage rather than by fromPage.
                LevelBadgeBlurredBackground(
                    levelBadgeUrl = upcomingBitmap,
                    alpha = 1f,
                    scale = 15f,
                    blurRadius = 20.dp,
                    overlayAlpha = if (transition.currentPage == 0) 1f else 0.5f
                )
            }

            // Pager scrolling is switched off whenever the flag is set, together with the touch
            // swallowing below.
            val shouldEnableSwipe = !isSwipeToRefreshEnabled.value
            // Page keys come from each rank's minLevel, and Compose requires pager keys to be
            // unique, so two ranks that share a minLevel would fail.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier
                    .fillMaxSize()
                    .pointerInput(isSwipeToRefreshEnabled.value) {
                        // Swallows touches on the pager while the flag is set
                        if (isSwipeToRefreshEnabled.value) {
                            // This loop ends only when the block is cancelled, which happens when
                            // the flag key changes or the pager leaves composition; when the flag
                            // is false, the block returns before it reaches the loop.
                            awaitPointerEventScope {
                                while (true) {
                                    // Consuming in the Initial pass marks every change as consumed
                                    // before the pager's own scroll handling sees it in later
                                    // passes.
                                    awaitPointerEvent(PointerEventPass.Initial).changes.forEach { it.consume() }
                                }
                            }
                        }
                    },
                pageSpacing = 0.dp,
                userScrollEnabled = shouldEnableSwipe,
                key = { index -> screenState.allRanks[index].minLevel },
            ) {
                // Pages carry no content of their own; the column below draws the selected rank.
            }

            // Drawn after the pager, so it sits above the pager in the Box; the insets keep its
            // content clear of the system bars.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .statusBarsPadding()
                    .navigationBarsPadding(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The carousel is shown in every state; only the details below depend on the flag.
                ImageCarouselOverlay(
                    pagerState = pagerState,
                    ranks = screenState.allRanks,
                    imageLoader = imageLoader,
                    coilImageLoader = testImageLoader,
                )

                if (!isSwipeToRefreshEnabled.value) {
                    // currentPage, not the transition pages, picks the rank whose details are
                    // shown.
                    val currentRank = screenState.allRanks[transition.currentPage]
                    // This value feeds isBeforeUserLevel and is read from the view model's state,
                    // while isAfterUserLevel reads screenState. At level 30, a rank spanning 10 to
                    // 20 counts as passed and one spanning 25 to 40 does not.
                    val userLevel = viewModel.state.value.userLevelState.level

                    // Monday to Sunday of the current week
                    val calendar = Calendar.getInstance(Locale.getDefault())
                    // Set before moving to Monday so the week resolves Monday-first in any locale;
                    // in a Sunday-first locale on a Sunday, setting MONDAY would otherwise land on
                    // the following day.
                    calendar.firstDayOfWeek = Calendar.MONDAY
                    calendar.timeInMillis = Timestamp.now().toMillis()
                    // Only the day changes and the current time of day is kept; for example,
                    // Wednesday the 10th gives a start of Monday the 8th.
                    calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
                    val weekStart = Timestamp.fromMillis(calendar.timeInMillis)
                    // Six days after Monday is Sunday, so the example range ends on Sunday the
                    // 14th.
                    calendar.add(Calendar.DAY_OF_YEAR, 6)
                    val weekEnd = Timestamp.fromMillis(calendar.timeInMillis)
                    val dateFormat = DateFormatter.DateFormat._1_JANUARY
                    val weekRangeString = viewModel.dateFormatter.format(weekStart, dateFormat, true) +
                        " - " + viewModel.dateFormatter.format(weekEnd, dateFormat, true)

                    // showDateRange reads the first goal, so every rank needs at least one
                    // goal, or first() throws.
                    RankProgressSection(
                        context = context,
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        rank = currentRank,
                        userData = screenState.userLevelState,
                        // A rank with max level 260 never counts as passed
                        isBeforeUserLevel = userLevel >= currentRank.minLevel &&
                            currentRank.maxLevel != 260 &&
                            userLevel > currentRank.maxLevel,
                        isAfterUserLevel = currentRank.minLevel > screenState.userLevelState.level,
                        showDateRange = currentRank.rankGoals.first().type != LevelSystem.GoalType.CUMULATIVE,
                        dateRangeForCurrentRank = weekRangeString,
                        onNavigateToOwnRank = {
                            coroutineScope.launch {
                                // The click callback does not suspend, so the suspend navigation
                                // is launched in the screen's scope, and that same scope is passed
                                // in as well.
                                performOwnRankNavigation(
                                    hapticFeedback,
                                    pagerState,
                                    rankIndex,
                                    coroutineScope,
                                    isSwipeToRefreshEnabled,
                                    buttonsVisibilityProgress,
                                    buttonClickActionRepresentation,
                                )
                            }
                        }
                    )

                    UserLevelTimeline(
                        modifier = Modifier
                            .padding(bottom = keyline1Plus8Dp())
                            .navigationBarsPadding(),
                        pagerState = pagerState,
                        allRanks = screenState.allRanks,
                        imageLoader = imageLoader,
                        coilImageLoader = testImageLoader,
                        userLevelState = screenState.userLevelState,
                    )
                }
            }
        }
    }
}
