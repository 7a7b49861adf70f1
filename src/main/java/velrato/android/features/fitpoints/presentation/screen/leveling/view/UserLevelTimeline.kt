/*
 * Draws a level timeline that follows a pager: a Canvas draws the markers, and composables offset
 * along the x axis place rank badges, each rank's minimum-level label and the user's own level
 * label. UserLevelTimeline reads the pager's current page and offset fraction. From them it
 * derives a list of dp positions through TimelineOffsetsState and a list of rank indices through
 * ScrollAtBottomDerivation. It converts the positions to pixels for TimelineDrawer and passes both
 * lists to PlaceBadgesAndLevelTexts. drawTimelineMarker draws one marker, either tall or split
 * around a gap.
 */
package velrato.android.features.fitpoints.presentation.screen.leveling.view

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.compose.bottomsheet.ScrollAtBottomDerivation
import velrato.android.compose.extensions.getScreenWidthDp
import velrato.android.compose.text.AutoResizedText
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.features.fitpoints.domain.model.LevelSystem
import velrato.android.features.fitpoints.domain.model.UserLevelState

/**
 * Reads slots 0 through 3 of both positions and rankIndices, so each list needs at least four
 * entries and every rankIndices value must be a valid index into ranks. For each slot it puts a
 * badge at the top and a label at the bottom, both centred on that slot's x position.
 */
@Composable
private fun PlaceBadgesAndLevelTexts(
    scope: BoxWithConstraintsScope,
    ranks: List<LevelSystem.Rank>,
    positions: List<Dp>,
    rankIndices: List<Int>,
    timelineWidth: Dp,
    imageLoader: ImageLoader,
    coilImageLoader: coil.ImageLoader,
    userLevelState: UserLevelState,
    currentPage: Int,
    userRankIndex: Int
) {
    // Returning early on an empty list keeps the ranks[...] lookups below from running.
    if (ranks.isEmpty()) return
    
    // Each half value is subtracted from a position so the item is centred on it; textHalf also
    // serves as the label height.
    val badgeSize = 32.dp
    val badgeHalf = 16.dp
    val textSize = 40.dp
    val textHalf = 20.dp
    val textStyle = VirtuagymTypography.bodyMedium.copy(fontWeight = FontWeight.Bold)
    
    // True when the pager shows the page for the final rank, for example page 5 with six ranks.
    val isLastLevel = currentPage == ranks.size - 1
    (0..3).forEach { i ->
        val dpValue = positions[i]
        val rankIndex = rankIndices[i]
        // The 50dp margin keeps items that are partly offscreen composed while they slide in. With
        // a 360dp width, a position of -40dp is still drawn but -60dp is not.
        if (dpValue > -50.dp && dpValue < timelineWidth + 50.dp) {
            // On the last level only the first two markers are shown
            if (isLastLevel && i > 1) return@forEach
            val rank = ranks[rankIndex]
            // Keyed by the thumbnail, so the URL is rebuilt only when the rank's thumbnail
            // changes.
            val model = remember(rank.thumb) {
                imageLoader.getImageUrl(rank.thumb, ImageQualityPath.LEVEL_BADGE_600_600)
            }
            
            // Set text color based on whether this level has been reached
            val isAchieved = rankIndex <= userRankIndex
            val textColor = if (isAchieved) Color.White else Color.White.copy(alpha = 0.5f)
            // Badge
            Box(
                modifier = with(scope) {
                    // Shifting by badgeHalf centres the 32dp badge on dpValue instead of starting
                    // it there.
                    Modifier
                        .size(badgeSize)
                        .offset(x = dpValue - badgeHalf)
                        .clip(CircleShape)
                        .align(Alignment.TopStart)
                },
                contentAlignment = Alignment.TopStart
            ) {
                AsyncImage(
                    model = model,
                    contentDescription = "rank badge",
                    imageLoader = coilImageLoader,
                    modifier = Modifier.fillMaxSize(),
                    error = painterResource(R.drawable.ic_badge_placeholder)
                )
            }

            // Text (using calculated color)
            Box(
                modifier = with(scope) {
                    Modifier
                        .offset(x = dpValue - textHalf)
                        .align(Alignment.BottomStart)
                },
                contentAlignment = Alignment.TopStart
            ) {
                // The label text is the level at which this rank starts.
                AutoResizedText(
                    modifier = Modifier.size(textSize, textHalf),
                    text = rank.minLevel.toString(),
                    style = textStyle,
                    color = textColor,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
    
    // Current user level, placed between the positions of the user's rank and the next rank
    val centerIndex = userRankIndex - currentPage
    // userRankIndex is -1 when indexOf found no match, and the bounds check keeps both slot reads
    // inside positions.
    if (userRankIndex >= 0 && centerIndex + 1 >= 0 && centerIndex + 2 < positions.size) {
        val leftDpValue = positions[centerIndex + 1]
        val rightDpValue = positions[centerIndex + 2]

        // Use the raw level int, capped at 260
        val userLevel = userLevelState.level
        val displayLevel = if (userLevel > 260) 260 else userLevel

        // Interpolate between the minimum level of the user's rank and that of the next rank
        val currentRank = userLevelState.userRank!!
        val nextRankIdx = userRankIndex + 1
        val minLevel = currentRank.minLevel
        // maxLevel is the last level inside the user's rank. For the final rank it equals
        // minLevel.
        val maxLevel = if (nextRankIdx < ranks.size) ranks[nextRankIdx].minLevel - 1 else minLevel
        // t is the fraction of the user's rank already covered. With minLevel 10 and a next rank
        // at 20, maxLevel is 19, and level 15 gives 5/10 = 0.5. For the final rank the divisor is
        // 1, so t is 0 at minLevel and 1 at any level above it.
        val t = ((displayLevel - minLevel).toFloat() / ((maxLevel + 1) - minLevel)).coerceIn(0f, 1f)
        val isLegend = currentRank.name == "Legend"
        // The Legend case on the second-to-last page does not clamp the fraction below zero; it
        // only caps the position at the right slot. It falls back to 260 when there is no next
        // rank.
        val isLegendSecondToLast = isLegend && currentPage == ranks.size - 2
        val dpValue = when {
            isLegendSecondToLast -> {
                val legendMaxLevel = if (nextRankIdx < ranks.size) ranks[nextRankIdx].minLevel - 1 else 260
                val legendT = (displayLevel - minLevel).toFloat() / (legendMaxLevel - minLevel + 1)
                val leftLegendDp = leftDpValue
                val rightLegendDp = rightDpValue
                val interpolated = leftLegendDp + (rightLegendDp - leftLegendDp) * legendT
                if (interpolated > rightLegendDp) rightLegendDp else interpolated
            }
            else -> {
                // A straight-line interpolation in dp: left + (right - left) * t.
                leftDpValue + (rightDpValue - leftDpValue) * t
            }
        }
        // if it's the last level, we show the marker only if it's not on the next level
        val inRange = dpValue > (-20).dp && dpValue < 20.dp + timelineWidth &&
            !(isLastLevel && dpValue > positions[1])
        if (inRange) {
            Box(
                modifier = with(scope) {
                    Modifier
                        .offset(x = dpValue - textHalf)
                        .align(Alignment.BottomStart)
                },
                contentAlignment = Alignment.TopStart
            ) {
                AutoResizedText(
                    modifier = Modifier.size(textSize, textHalf),
                    text = displayLevel.toString(),
                    style = textStyle,
                    color = Color.White,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

/**
 * Lays out a 110dp-tall box with the 40dp canvas centred vertically, badges aligned to the top and
 * labels aligned to the bottom.
 */
@Composable
fun UserLevelTimeline(
    modifier: Modifier = Modifier,
    pagerState: PagerState,
    lineColor: Color = Color.White,
    badgeColor: Color = colorResource(R.color.virtuagym_grey).copy(alpha = 0.1f),
    allRanks: List<LevelSystem.Rank>,
    imageLoader: ImageLoader,
    coilImageLoader: coil.ImageLoader,
    userLevelState: UserLevelState
) {
    val density = LocalDensity.current
    val screenWidth = getScreenWidthDp().dp
    val pageIndex = pagerState.currentPage
    // The offset fraction changes continuously during a swipe, so positions are recomputed on
    // every frame of the scroll.
    val pageOffsetFraction = pagerState.currentPageOffsetFraction
    // Calculate user rank index inside remember, not composable scope
    val userRankIndex = remember(userLevelState, allRanks) { allRanks.indexOf(userLevelState.userRank) }
    // Recreated only when the page or the number of ranks changes. It supplies the rankIndices
    // list for the badges.
    val scrollAtBottom = remember(pageIndex, allRanks.size) {
        derivedStateOf(ScrollAtBottomDerivation(pageIndex, allRanks))
    }
    BoxWithConstraints(
        modifier = modifier
            .fillMaxWidth()
            .height(110.dp)
    ) {
        val timelineWidthPx = with(density) { maxWidth.toPx() }
        // The positions depend on width, page and swipe fraction, so all three are remember keys.
        val dpInfoState = remember(pageIndex, pageOffsetFraction, maxWidth) {
            derivedStateOf(TimelineOffsetsState(maxWidth, pageOffsetFraction, pageIndex))
        }
        val dpOffsets = dpInfoState.value
        // The Canvas works in pixels, so the dp positions are converted once for each new list or
        // density.
        val pxOffsets = remember(dpOffsets, density) {
            dpOffsets.map { with(density) { it.toPx() } }
        }
        val thirdLinePx = pxOffsets[1]
        val eleventhLinePx = pxOffsets[2]
        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .height(40.dp)
                .padding(top = 8.dp)
                .align(Alignment.CenterStart),
            onDraw = TimelineDrawer(
                currentPage = pageIndex,
                pageOffsetFraction = pageOffsetFraction,
                allRanks = allRanks,
                thirdLinePx = thirdLinePx,
                eleventhLinePx = eleventhLinePx,
                timelineWidthPx = timelineWidthPx,
                badgeColor = badgeColor,
                userLevelState = userLevelState,
                pxOffsets = pxOffsets,
                lineColor = lineColor,
                scrollAtBottom = scrollAtBottom,
            )
        )
        // Badges and level text rendering logic
        PlaceBadgesAndLevelTexts(
            scope = this,
            ranks = allRanks,
            positions = dpInfoState.value,
            rankIndices = scrollAtBottom.value,
            timelineWidth = screenWidth,
            imageLoader = imageLoader,
            coilImageLoader = coilImageLoader,
            userLevelState = userLevelState,
            currentPage = pageIndex,
            userRankIndex = userRankIndex
        )
    }
}

/**
 * A tall marker is one vertical round-capped line, lineHeight long and centred on lineY. Otherwise
 * it draws two filled bars lineWidth wide, one above and one below a 12dp gap centred on lineY.
 */
internal fun drawTimelineMarker(
    scope: DrawScope,
    centerX: Float,
    lineY: Float,
    lineHeight: Float,
    lineWidth: Float,
    isTall: Boolean,
    lineColor: Color,
    badgeColor: Color
) {
    if (isTall) {
        val markerHalfHeight = lineHeight / 2
        scope.drawLine(
            color = lineColor,
            start = Offset(centerX, lineY - markerHalfHeight),
            end = Offset(centerX, lineY + markerHalfHeight),
            strokeWidth = lineWidth,
            cap = StrokeCap.Round
        )
    } else {
        // A gap around lineY with a rounded bar above and below it
        val badgeSize = with(scope) { 12.dp.toPx() }
        val badgeHalf = badgeSize / 2
        // Each bar is cornerRadius tall. With density 1 and lineWidth 4px, that is 10 + 2 = 12px.
        val cornerRadius = with(scope) { 10.dp.toPx() } + lineWidth / 2
        val halfStroke = lineWidth / 2

        val left = centerX - halfStroke
        val right = centerX + halfStroke
        // Y grows downward, so bottom is the upper edge of the gap and top lies cornerRadius above
        // it.
        val bottom = lineY - badgeHalf
        val top = bottom - cornerRadius

        val cornerTop = top + halfStroke
        val innerLeft = left + halfStroke
        val innerRight = right - halfStroke

        // Bar above the gap, rounded at its top
        val circleOutlinePath = Path().apply {
            moveTo(left, bottom)
            lineTo(left, cornerTop)
            // A quadratic curve with its control point at the corner rounds the end by halfStroke
            // on each side.
            quadraticTo(left, top, innerLeft, top)
            lineTo(innerRight, top)
            quadraticTo(right, top, right, cornerTop)
            lineTo(right, bottom)
            close()
        }
        scope.drawPath(
            path = circleOutlinePath,
            color = badgeColor
        )

        // Bar below the gap, rounded at its bottom
        val bottomBottom = lineY + badgeHalf
        // Below lineY the signs flip: bottomTop lies cornerRadius under the gap's lower edge, so
        // this bar is rounded at its lower end.
        val bottomTop = bottomBottom + cornerRadius

        val bottomCornerTop = bottomTop - halfStroke

        val circleOutlinePathBottom = Path().apply {
            moveTo(left, bottomBottom)
            lineTo(left, bottomCornerTop)
            quadraticTo(left, bottomTop, innerLeft, bottomTop)
            lineTo(innerRight, bottomTop)
            quadraticTo(right, bottomTop, right, bottomCornerTop)
            lineTo(right, bottomBottom)
            close()
        }
        scope.drawPath(
            path = circleOutlinePathBottom,
            color = badgeColor
        )
    }
}

// Whether the segment from start to end overlaps the visible range 0..width
fun isInRange(start: Float, end: Float, width: Float): Boolean =
    start >= 0f && start <= width ||
    end >= 0f && end <= width ||
    start < 0f && end > width
