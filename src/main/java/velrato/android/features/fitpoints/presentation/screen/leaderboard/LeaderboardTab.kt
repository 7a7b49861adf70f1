/*
 * Renders the fitpoints leaderboard as a lazy list of user cards, with a loader while the next
 * page loads and a separate block for the current user when they are not among the loaded entries.
 * LeaderboardTab reads everything from LeaderboardState and hands clicks, scroll positions and the
 * privacy change to LeaderboardViewModel. Each row is built by LeaderboardItem, which draws the
 * avatar and level badge through UserImageWithLevelBadgeOnLeaderboard. A level badge appears only
 * on the first entry of each run of equal level ranks. Two effects scroll the list to the position
 * that getScrollPosition reports, and a shared Mutex makes the launched scroll jobs run one at a
 * time.
 */
package velrato.android.features.fitpoints.presentation.screen.leaderboard

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.Coil
import coil.compose.AsyncImage
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.compose.emptystate.OldEmptyState
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.extensions.keyline1Minus4Dp
import velrato.android.compose.loader.BrandAwareLoader
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.features.fitpoints.R
import velrato.android.features.fitpoints.domain.model.LeaderboardEntry
import velrato.android.features.fitpoints.domain.model.LevelSystem
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardState
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.text.NumberFormat
import java.util.Locale
import java.util.UUID

/**
 * Uses the caller's scope both for the scroll jobs and for the privacy request made from the
 * locked state, so that work is not tied to a single effect run.
 */
@Composable
@JvmName("leaderboardTab")
fun LeaderboardTab(
    leaderboardViewModel: LeaderboardViewModel,
    leaderboardState: LeaderboardState,
    listState: LazyListState,
    scope: CoroutineScope,
    imageLoader: ImageLoader,
    gemColor: Color,
    lockedColor: Color,
    ondropdownClick: () -> Unit,
    onUserProfileClicked: (LeaderboardEntry) -> Unit,
    onPageLoad: () -> Unit,
    onHowToEarnFitpointsClicked: () -> Unit,
) {
    // Remembered across recompositions so every scroll job launched by the first scroll effect
    // locks the same Mutex. Each job's position check and scroll then complete before the next job
    // starts.
    val awaitResponse = remember { Mutex() }
    val context = LocalContext.current
    // This loader is passed down only for the level badge images; the avatar AsyncImage does not
    // receive it.
    val coilImageLoader = Coil.imageLoader(context)

    // Keyed on Unit, so onPageLoad runs once when the tab enters composition and not on each
    // recomposition.
    LaunchedEffect(Unit) {
        onPageLoad()
    }

    LazyColumn(
        modifier = Modifier.fillMaxHeight(),
        state = listState
    ) {
        // Keys come from the userId string. An empty id falls back to a random UUID, so such rows
        // never share the empty string as a key.
        items(
            count = leaderboardState.allLoaderboardEntries.orEmpty().count(),
            key = { index ->
                leaderboardState.allLoaderboardEntries.orEmpty()[index].userId.toString().ifEmpty { UUID.randomUUID().toString() }
            }
        ) { index ->
            val currentEntry = leaderboardState.allLoaderboardEntries.orEmpty()[index]
            // The entry's level rank is passed as "rank" to LeaderboardItem. It is separate from
            // entry.rank, the leaderboard position.
            val level = currentEntry.userLevelRank

            // Compares each entry with the one just above it. For level ranks A, A, B, the badge
            // shows at index 0 and index 2 only.
            val showLevelBadge =
                index == 0 || leaderboardState.allLoaderboardEntries.orEmpty()[index - 1].userLevelRank != level

            // A row is highlighted when its userId equals currentUserId, and clicking it reports
            // the entry and then calls ondropdownClick.
            LeaderboardItem(
                entry = currentEntry,
                imageLoader = imageLoader,
                color = gemColor,
                isHighlighted = currentEntry.userId == leaderboardState.currentUserId,
                showLevelBadge = showLevelBadge,
                rank = level,
                coilImageLoader = coilImageLoader,
                onUserClick = {
                    onUserProfileClicked(currentEntry)
                    ondropdownClick()
                }
            )
        }

        // Added after the entries, so the loader sits at the bottom while the next page is
        // fetched.
        if (leaderboardState.isLoadingNextPage) {
            item {
                InitialLoader(gemColor)
            }
        }

        // The block below is built only when none of the loaded entries belongs to the current
        // user.
        if (!leaderboardState.allLoaderboardEntries.orEmpty().any { it.userId == leaderboardState.currentUserId }) {
            // Stops adding items to the list when there is no own entry and either the privacy
            // result is not a success or the leaderboard is still loading.
            if (leaderboardState.currentUserLeaderboardEntry == null &&
                (leaderboardState.userPrivacyApiResult !is ApiResult.Success || leaderboardState.leaderboardApiResult is ApiResult.Loading)
            ) return@LazyColumn

            // All notInLeaderboard rows go into one lazy item, so they scroll as one unit and are
            // not keyed individually.
            item {
                Spacer(Modifier.height(56.dp))

                // Every row except the last is highlighted. With three entries, rows 0 and 1 are
                // highlighted and row 2 is not.
                var highlight = true
                for (i in leaderboardState.notInLeaderboard.indices) {
                    if (i == leaderboardState.notInLeaderboard.count() - 1) {
                        highlight = false
                    }

                    val leaderboardEntry = leaderboardState.notInLeaderboard[i]
                    val level = leaderboardEntry.userLevelRank

                    // Uses the same badge rule as the main list, but compares only within
                    // notInLeaderboard.
                    val showLevelBadge = i == 0 || level != leaderboardState.notInLeaderboard[i - 1].userLevelRank

                    LeaderboardItem(
                        entry = leaderboardEntry,
                        imageLoader = imageLoader,
                        color = gemColor,
                        isHighlighted = highlight,
                        showLevelBadge =
                            showLevelBadge,
                        rank = level,
                        coilImageLoader = coilImageLoader,
                        onUserClick = {
                            onUserProfileClicked(leaderboardEntry)
                            ondropdownClick()
                        }
                    )
                }
            }

            // The locked message follows the not-in-leaderboard block while the user is hidden from
            // the leaderboard.
            if (!leaderboardViewModel.isVisibleOnLeaderboard()) item {
                // Shown when the view model reports the user is not visible on the leaderboard,
                // and it offers the action that opens the privacy setting.
                LeaderboardLocked(
                    gemColor = gemColor,
                    lockedColor = lockedColor,
                    scope = scope,
                    model = leaderboardViewModel
                )
            }
        }
    }

    // finds correct scroll position to the currentUser after full leaderboard is loaded
    LaunchedEffect(
        listState,
        leaderboardState.allLoaderboardEntries,
        leaderboardState.isLoadingNextPage
    ) {
        // Auto-scroll runs only when there is no notInLeaderboard block and no page is loading.
        if (leaderboardState.notInLeaderboard.isEmpty() && !leaderboardState.isLoadingNextPage) {
            // The job runs in the caller's scope, so a restart of this effect does not cancel a
            // pending scroll. The Mutex keeps overlapping jobs from scrolling at the same time. A
            // position of -1 means there is no target, and isScrolled blocks a repeat scroll.
            scope.launch {
                awaitResponse.withLock {
                    if (leaderboardViewModel.getScrollPosition(leaderboardState, listState) != -1 && !leaderboardState.isScrolled) {
                        val scrollPosition = leaderboardViewModel.getScrollPosition(leaderboardState, listState)

                        listState.scrollToItem(scrollPosition)
                    }
                }
            }
        }
    }

    // Runs on first composition and again whenever isScrolled changes, scrolling only while it is
    // false. It runs in the effect's own coroutine, outside the Mutex.
    LaunchedEffect(
        key1 = leaderboardState.isScrolled,
        block = {
            if (!leaderboardState.isScrolled) {
                val scrollPosition = leaderboardViewModel.getScrollPosition(leaderboardState, listState)
                if (scrollPosition != -1) {
                    listState.scrollToItem(scrollPosition)
                }
            }
        }
    )
}

/**
 * Draws one row. The rank number or a small loader sits to the left of a clickable card that holds
 * the avatar with its badge, the name, the level name and the score. The rank parameter only
 * supplies the badge thumbnail.
 */
@Composable
fun LeaderboardItem(
    entry: LeaderboardEntry,
    imageLoader: ImageLoader,
    color: Color,
    isHighlighted: Boolean,
    showLevelBadge: Boolean,
    rank: LevelSystem.Rank?,
    coilImageLoader: coil.ImageLoader,
    onUserClick: (LeaderboardEntry) -> Unit
) {
    // Rank 0 shows nothing, 7 gives "07.", 42 gives "42." and 2500 gives "2K+". Integer division
    // truncates, so 1999 gives "1K+".
    val rankText = when (entry.rank) {
        0 -> ""
        in 1..9 -> "0${entry.rank}."
        in 10..999 -> "${entry.rank}."
        else -> "${entry.rank / 1000}K+"
    }

    // A highlighted card takes the row color at 15% alpha; other cards are white.
    val cardColor =
        if (isHighlighted) color.copy(alpha = .15f) else Color.White

    val rankTextColor =
        if (isHighlighted) color else colorResource(R.color.black)

    // Highlighted cards have no elevation, so they lie flat against the tinted background.
    val cardElevation =
        if (isHighlighted) 0.dp else dimensionResource(R.dimen.gem_card_elevation)

    // Formatted with the default locale's grouping; for example, 12345 becomes "12,345" in an
    // English locale.
    val score = NumberFormat.getInstance(Locale.getDefault())
        .format(entry.totalScore)

    // A null URL tells UserImageWithLevelBadgeOnLeaderboard to draw no badge. A null rank passes
    // an empty thumb to getImageUrl.
    val levelImageUrl = if (showLevelBadge) {
        imageLoader.getImageUrl(rank?.thumb.orEmpty(), ImageQualityPath.LEVEL_BADGE_30_30)
    } else {
        null
    }

    // The rank text at 16dp with a 36dp width ends at 52dp, where the card's start padding begins,
    // so the text stays to the left of the card.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = 0.dp,
                top = 0.dp,
                end = 0.dp,
                bottom = dimensionResource(id = R.dimen.leaderboard_item_spacing)
            )
    ) {
        // Compared with true because isLoading is nullable; a null value shows the rank text.
        if (entry.isLoading == true) {
            BrandAwareLoader(
                modifier = Modifier
                    .padding(start = 8.dp)
                    .width(36.dp)
                    .scale(.5f)
                    .align(Alignment.CenterStart),
                color = color
            )
        } else {
            Text(
                text = rankText,
                modifier = Modifier
                    .padding(start = 16.dp)
                    .width(36.dp)
                    .align(Alignment.CenterStart),
                color = rankTextColor,
                maxLines = 1,
                style = VirtuagymTypography.bodyMedium

            )
        }
        // The click passes this row's entry to onUserClick.
        Card(
            onClick = { onUserClick(entry) },
            modifier = Modifier
                .padding(start = 52.dp)
                .fillMaxWidth()
                .padding(end = keyline1()),
            shape = RoundedCornerShape(dimensionResource(id = R.dimen.card_corner_radius)),
            colors = CardDefaults.cardColors(containerColor = cardColor),
            elevation = CardDefaults.cardElevation(defaultElevation = cardElevation)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = 52.dp,
                        top = keyline1Minus4Dp(),
                        end = keyline1Minus4Dp(),
                        bottom = keyline1Minus4Dp()
                    ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                UserImageWithLevelBadgeOnLeaderboard(
                    profileImageUrl = entry.avatar,
                    badgeUrl = levelImageUrl,
                    coilImageLoader = coilImageLoader
                )

                // weight(1f) gives the name column the remaining width, so the score stays at the
                // end and long names are cut off with an ellipsis.
                Column(
                    modifier = Modifier
                        .padding(horizontal = keyline1Minus4Dp())
                        .padding(end = keyline1Minus4Dp())
                        .weight(1f),
                    verticalArrangement = Arrangement.Center
                ) {
                    Text(
                        text = entry.name,
                        modifier = Modifier.fillMaxWidth(),
                        style = MaterialTheme.typography.bodyLarge.copy(LocalContentColor.current),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )

                    // An entry with no level rank shows an empty line here.
                    Text(
                        text = entry.userLevelRank?.name.orEmpty(),
                        modifier = Modifier.fillMaxWidth(),
                        style = MaterialTheme.typography.bodyMedium.copy(LocalContentColor.current),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }

                Text(
                    text = score,
                    modifier = Modifier.padding(horizontal = keyline1Minus4Dp()),
                    color = colorResource(R.color.black),
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = FontWeight.Medium
                )
            }
        }
    }
}

/**
 * Shows the locked empty state with a button that opens the leaderboard privacy setting, followed
 * by a centered note.
 */
@Composable
fun LeaderboardLocked(
    gemColor: Color,
    lockedColor: Color,
    scope: CoroutineScope,
    model: LeaderboardViewModel
) {
    Column(modifier = Modifier) {
        OldEmptyState(
            modifier = Modifier
                .padding(top = 32.dp),
            banner = stringResource(id = R.string.fitpoints_leaderboard_locked_empty_state_banner),
            text = stringResource(id = R.string.fitpoints_leaderboard_locked_empty_state_text),
            iconResId = R.drawable.ic_lock,
            highlightColor = gemColor,
            isTextTransparent = true,
            isBannerLarge = true,
            buttonLabel = R.string.fitpoints_leaderboard_locked_empty_state_button_label,
            buttonTint = lockedColor,
            actionClick = {
                scope.launch {
                    // The request suspends, so it runs in the passed scope rather than in the click
                    // callback.
                    model.setLeaderboardPrivacySettingToOpen()
                }
            }
        )

        Text(
            modifier = Modifier
                .padding(
                    top = dimensionResource(R.dimen.keyline_5),
                    start = dimensionResource(R.dimen.keyline_1),
                    end = dimensionResource(R.dimen.keyline_1)
                ),
            textAlign = TextAlign.Center,
            text = stringResource(id = R.string.fitpoints_leaderboard_locked_empty_state_note),
            color = colorResource(id = R.color.black),
            style = VirtuagymTypography.bodySmall
        )
    }
}

/**
 * Draws a 32dp circular avatar. When badgeUrl is not null, a badge of the given size is laid over
 * the avatar's lower edge.
 */
@Composable
fun UserImageWithLevelBadgeOnLeaderboard(
    profileImageUrl: String,
    badgeUrl: String?,
    coilImageLoader: coil.ImageLoader,
    size: Dp = 16.dp
) {
    Box(contentAlignment = Alignment.Center) {
        // Used when the avatar model is null or fails to load.
        val defaultUserAvatar = painterResource(R.drawable.ic_default_user_avatar)
        AsyncImage(
            model = profileImageUrl,
            contentDescription = null,
            contentScale = ContentScale.Fit,
            modifier = Modifier
                .clip(CircleShape)
                .size(32.dp),
            fallback = defaultUserAvatar,
            error = defaultUserAvatar
        )
        if (badgeUrl != null) {
            // Aligned to the avatar's bottom and pushed down by size / 2 - 2dp. With the default
            // 16dp that is 6dp, so the badge hangs partly below the avatar.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .offset(
                        x = 0.dp,
                        y = size / 2 - 2.dp
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                // Drawn first, so the badge image loaded next lies on top of this background.
                Image(
                    painter = painterResource(R.drawable.ic_levelup_badge_background),
                    contentDescription = "",
                    modifier = Modifier.size(size).align(Alignment.Center)
                )
                // Uses the passed Coil loader; when the URL is null or loading fails, the level-0
                // thumbnail is shown instead.
                AsyncImage(
                    model = badgeUrl,
                    contentDescription = "",
                    imageLoader = coilImageLoader,
                    modifier = Modifier.size(size).align(Alignment.Center),
                    fallback = painterResource(R.drawable.ic_level0_thumb),
                    error = painterResource(R.drawable.ic_level0_thumb),
                    contentScale = ContentScale.Fit
                )
            }
        }
    }
}

/**
 * Pads 150dp from the top, which pushes the paging loader well below the last row.
 */
@Composable
@JvmName("initialLoader")
fun InitialLoader(gemColor: Color) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 150.dp, bottom = dimensionResource(R.dimen.keyline_5)),
        contentAlignment = Alignment.Center
    ) {
        BrandAwareLoader(
            modifier = Modifier.fillMaxSize(),
            color = gemColor
        )
    }
}
