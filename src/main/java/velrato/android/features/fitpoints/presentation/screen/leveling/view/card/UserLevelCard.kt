/*
 * Renders the fitpoints level card in one of three forms: a locked-badge error card, a shimmering
 * skeleton while loading, or a full card with badge, level text and a progress bar. UserLevelCard
 * picks the form from the ApiResult in UserLevelCardState. When the current result is Error or
 * Loading it falls back to the last successful result, so a refresh does not blank a card that
 * already had data. When shouldShowLevelUpAnimation is set, the success card adds a rotating
 * sweep-gradient border from animatedBorder. It also shakes the level text through an Animatable
 * that a LaunchedEffect keyed on that flag drives. diamondOctagonShape clips only the loading
 * badge placeholder.
 */
package velrato.android.features.fitpoints.presentation.screen.leveling.view.card

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

import velrato.android.common.domain.api.ApiResult
import velrato.android.common.extensions.getStringWithPlaceholders
import velrato.android.compose.extensions.contentSpacing
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.extensions.labelSpacing
import velrato.android.compose.extensions.shimmerEffect
import velrato.android.compose.progressbar.RoundedHorizontalProgressBar
import velrato.android.compose.text.AutoResizedText
import velrato.android.compose.theme.VirtuagymTypography as virtuagymTypography
import velrato.android.features.fitpoints.R
import velrato.android.features.fitpoints.domain.model.UserLevelState
import velrato.android.features.fitpoints.presentation.screen.leveling.view.LevelBadgeBlurredBackground

import kotlinx.coroutines.delay

import kotlin.math.hypot
import kotlin.math.roundToInt

/**
 * Eight-vertex outline built from fractions of the given size, with corners cut at 15% and 85% of
 * each side. For a 40x40 px box the vertices run clockwise from the top: (20,0), (34,6), (40,20),
 * (34,34), (20,40), (6,34), (0,20), (6,6). Outline.Generic is needed because the path is not a
 * rectangle or rounded rectangle.
 */
private val diamondOctagonShape = object : Shape {
    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {
        val width = size.width
        val height = size.height

        // close() joins the top-left vertex back to the top, so the clip is a filled polygon
        // rather than an open stroke.
        val path = Path().apply {
            moveTo(width * 0.5f, 0f) // Top
            lineTo(width * 0.85f, height * 0.15f) // Top-right
            lineTo(width, height * 0.5f) // Right
            lineTo(width * 0.85f, height * 0.85f) // Bottom-right
            lineTo(width * 0.5f, height) // Bottom
            lineTo(width * 0.15f, height * 0.85f) // Bottom-left
            lineTo(0f, height * 0.5f) // Left
            lineTo(width * 0.15f, height * 0.15f) // Top-left
            close()
        }

        return Outline.Generic(path)
    }
}

/**
 * Chooses which card variant to show. A stored successful result wins over Error and Loading, so
 * stale data is preferred to an error or skeleton. Both fallback branches cast
 * lastSuccessfulLevelApiResult to ApiResult.Success, so a non-null value there must be a Success
 * or the cast throws ClassCastException.
 */
@Composable
internal fun UserLevelCard(
    modifier: Modifier = Modifier,
    state: UserLevelCardState,
    onLevelCardClicked: (UserLevelState?) -> Unit
) {
    val userLevelApiResult = state.userLevelState
    val successfulLevelApiResult =  state.lastSuccessfulLevelApiResult
    when (userLevelApiResult) {
        is ApiResult.Error -> {
            if (successfulLevelApiResult != null) {
                // Error after an earlier success: keep showing the earlier data instead of the
                // error card.
                UserLevelSuccessCard(modifier, (successfulLevelApiResult as ApiResult.Success).data, state) { onLevelCardClicked(it) }
            } else {
                UserLevelErrorCard(modifier)
            }
        }

        is ApiResult.Loading -> {
            if (successfulLevelApiResult != null) {
                // Loading after an earlier success: keep the earlier data on screen instead of the
                // skeleton.
                UserLevelSuccessCard(modifier, (successfulLevelApiResult as ApiResult.Success).data, state) { onLevelCardClicked(it) }
            } else {
                UserLevelLoadingCard(modifier)
            }
        }

        is ApiResult.Success -> {
            // A fresh success is always rendered from the current result, never from the stored
            // one.
            UserLevelSuccessCard(modifier, userLevelApiResult.data, state) { onLevelCardClicked(it) }
        }
    }
}

/**
 * Same 60dp rounded frame as the other variants, holding the locked badge image and one line of
 * error text in the error colour.
 */
@Composable
private fun UserLevelErrorCard(modifier: Modifier) {
    // Get the background color for the level card
    val backgroundColor = colorResource(id = velrato.android.virtuagym.ui.R.color.v_profile_panel_bg)

    // Define the shape of the card
    val borderShape = RoundedCornerShape(16.dp)

    // Main container for the level card
    Box(
        modifier = modifier
            .padding(horizontal = keyline1())
            .fillMaxWidth()
            .height(60.dp)
            .clip(borderShape)
            .background(Color.Transparent)
            .drawWithContent {
                // drawWithContent paints the background before the children, and the earlier clip
                // trims it to the 16dp rounded shape. drawRect with no size fills the whole
                // drawing area.
                drawRect(color = backgroundColor)
                drawContent()
            },
        contentAlignment = Alignment.Center
    ) {
        // The inner Row receives the caller's modifier again, so anything the caller passed
        // applies both to the outer Box and to this Row, before the Row's own fill and padding.
        Row(
            modifier = modifier
                .fillMaxSize()
                .padding(horizontal = keyline1()),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .wrapContentWidth()
                    .padding(end = contentSpacing()),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Fixed 40dp slot, the same size as the badge in the loading and success cards, so
                // the three variants line up.
                Image(
                    painter = painterResource(id = velrato.android.virtuagym.ui.R.drawable.ic_fpw_level_badge_locked),
                    contentDescription = null, // Decorative image
                    modifier = Modifier.size(40.dp)
                )
            }
            Spacer(modifier = Modifier.width(labelSpacing()))
            // This Column fills the remaining available horizontal space.
            // It arranges its children vertically.
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                // Row holding the error text.
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    // Center the items vertically within the Row.
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Single line that shrinks its text to fit the remaining width instead of
                    // wrapping.
                    AutoResizedText(
                        text = stringResource(R.string.fitpoints_user_level_error),
                        style = virtuagymTypography.bodySmall.copy(fontWeight = FontWeight.Medium),
                        color = colorResource(id = velrato.android.virtuagym.ui.R.color.status_bar_button_error),
                        maxLines = 1
                    )
                }
            }
        }
    }
}

/**
 * Skeleton with the same layout as the success card: a badge, two text blocks and a progress bar,
 * each painted with shimmerEffect on a translucent light-grey card.
 */
@Composable
internal fun UserLevelLoadingCard(modifier: Modifier) {
    val borderShape = RoundedCornerShape(16.dp)
    val backgroundColor = Color.LightGray.copy(alpha = 0.7f)

    val textHeight = 20.dp
    val textRadius = 4.dp

    Box(
        modifier = modifier
            .padding(horizontal = keyline1())
            .fillMaxWidth()
            .height(60.dp)
            .clip(borderShape)
            .background(backgroundColor),
        contentAlignment = Alignment.Center
    ) {
        Row(
            modifier = modifier
                .fillMaxSize()
                .padding(horizontal = keyline1()),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .wrapContentWidth()
                    .padding(end = contentSpacing()),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Clipping comes before shimmerEffect in the chain, so the shimmer is drawn only
                // inside the octagon.
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .clip(diamondOctagonShape)
                        .shimmerEffect()
                )
            }
            Spacer(modifier = Modifier.width(labelSpacing()))
            // This Column fills the remaining available horizontal space.
            // It arranges its children vertically.
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                // Row holding the two text placeholders.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // "Level X" text on the left (Larger)
                    Text(
                        modifier = Modifier
                            .height(textHeight)
                            .width(52.dp)
                            .clip(RoundedCornerShape(textRadius))
                            .shimmerEffect(),
                        text = "",
                        style = virtuagymTypography.bodyLarge.copy(fontWeight = FontWeight.Bold),
                        color = colorResource(id = velrato.android.virtuagym.ui.R.color.status_bar_button_countdown),
                        maxLines = 1
                    )

                    // Progress text on the right (Smaller)
                    Text(
                        modifier = Modifier
                            .height(textHeight - 4.dp)
                            .width(100.dp)
                            .clip(RoundedCornerShape(textRadius))
                            .shimmerEffect(),
                        text = "",
                        style = virtuagymTypography.bodySmall,
                        color = colorResource(id = velrato.android.virtuagym.ui.R.color.status_bar_button_countdown),
                        maxLines = 1
                    )
                }
                // Space between the text Row and the ProgressBar.
                Spacer(modifier = Modifier.height(contentSpacing()))
                // The ProgressBar at the bottom.
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Progress is fixed at 0 and the bar is shimmered, so no fill shows while data
                    // loads.
                    RoundedHorizontalProgressBar(progress = 0f,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(5.dp)
                            .shimmerEffect(),
                        color = Color.White,
                        backgroundColor = Color.White.copy(alpha = 0.5f))
                }
            }
        }
    }
}

/**
 * Extension that must be called during composition because it uses rememberInfiniteTransition. The
 * angle goes from 0 to 360 over 1500 ms with linear easing and RepeatMode.Restart, giving one full
 * turn every 1.5 s. Restarting causes no visible jump because 360° and 0° are the same
 * orientation.
 */
@Composable
private fun Modifier.animatedBorder(): Modifier {
    // The list is mirrored, so the first and last stops share a colour and the sweep gradient has
    // no hard seam where 360° meets 0°.
    val colors = listOf(
        Color(0xFFFF595A),
        Color(0xFFFFC766),
        Color(0xFF35A07F),
        Color(0xFF35A07F),
        Color(0xFFFFC766),
        Color(0xFFFF595A)
    )

    // Created once per composition and reused every frame. Only the rotation changes, not the
    // brush.
    val brush = Brush.sweepGradient(colors = colors)
    val infiniteTransition = rememberInfiniteTransition(label = "animatedBorder")
    val angleAnimation by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(1500, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "angleAnimation"
    )

    // The 4dp padding insets the content. The rotated square spans the diagonal of the outer area,
    // so it covers that inset at every angle, and the card's clip earlier in the chain keeps it
    // inside the rounded outline.
    return this
        .padding(4.dp)
        .drawWithContent {
            // The padding above has already shrunk size to the inset content area, so the inset is
            // added back on both sides to get the outer rectangle.
            val inset = 4.dp.toPx()
            // The square's side is the outer rectangle's diagonal, so a square centred on it
            // covers every corner at any rotation. Example: content 300x52 px with a 10 px inset
            // gives an outer area of 320x72, and hypot(320, 72) = 328.
            val side = hypot(size.width + inset * 2, size.height + inset * 2)
            // Rotation pivots on the drawing centre, and the square is centred on the same point,
            // so it spins in place.
            rotate(angleAnimation) {
                drawRect(
                    brush = brush,
                    topLeft = Offset(center.x - side / 2, center.y - side / 2),
                    size = Size(side, side)
                )
            }
            // Children are drawn after the gradient and sit on top of it. The gradient stays
            // visible only where the content does not paint, which includes the 4dp padding ring.
            drawContent()
        }
}

/**
 * Full card for a loaded level, clickable, passing userLevelState back through onLevelCardClicked.
 * Its text shows one of three layouts: earned, level-up animation, or in-progress with points and
 * a bar.
 */
@Composable
private fun UserLevelSuccessCard(
    modifier: Modifier,
    userLevelState: UserLevelState,
    userLevelCardState: UserLevelCardState,
    onLevelCardClicked: (UserLevelState) -> Unit
) {

    val isLeveledUp = userLevelCardState.shouldShowLevelUpAnimation
    // Coil's shared image loader for the current context, passed to AsyncImage below.
    val imageLoader = coil.Coil.imageLoader(LocalContext.current)
    val context = LocalContext.current
    val shapeRadius = 16.dp
    val borderShape = RoundedCornerShape(shapeRadius)

    // remember keeps the same Animatable across recompositions, so the coroutine below and the
    // offset read in the text share one value.
    val levelUpShakePosition = remember { Animatable(0f) }

    // Keyed on the flag: when the flag changes, the running loop is cancelled and the effect
    // restarts. When the flag is false, nothing runs. If cancellation lands mid-shake the value
    // can stay off zero, but only the level-up branch reads it.
    LaunchedEffect(isLeveledUp) {
        if (isLeveledUp) {
            // Each period waits 2000 ms, then shakes for 500 ms: three cycles of 50 ms plus 100
            // ms, then 50 ms back to rest. The loop therefore repeats about every 2.5 s until the
            // effect is cancelled.
            while (true) {
                delay(2000)
                val shakeCycles = 3
                repeat(shakeCycles) {
                    // The first cycle starts from 0, so it moves 10 px in 50 ms. Later cycles
                    // start from -10 and move 20 px in the same time, so they move twice as fast.
                    levelUpShakePosition.animateTo(10f, animationSpec = tween(50, easing = LinearEasing))
                    levelUpShakePosition.animateTo(-10f, animationSpec = tween(100, easing = LinearEasing))
                }
                levelUpShakePosition.animateTo(0f, animationSpec = tween(50, easing = LinearEasing))
            }
        }
    }

    // An empty Modifier makes the then() call below add nothing, so the border and padding exist
    // only during the level-up state.
    val animatedBorderModifier = if (isLeveledUp) { Modifier.animatedBorder() } else { Modifier }
    // Main container for the level card
    Box(
        modifier = modifier
            .padding(horizontal = keyline1())
            .fillMaxWidth()
            .height(60.dp)
            .clip(borderShape)
            .background(Color.Transparent)
            .then(animatedBorderModifier)
            .clickable { onLevelCardClicked(userLevelState) },
        contentAlignment = Alignment.Center
    ) {
        // Alpha is full when the level is 0, or when leveling up from previousLevel 0. Otherwise
        // it drops to 0.35. Example: level 3 with no animation gives 0.35, and level 1 animating
        // from previousLevel 0 gives 1.
        LevelBadgeBlurredBackground(
            levelBadgeUrl = userLevelCardState.badgeUrl,
            scale = 50f,
            blurRadius = 3.dp,
            overlayAlpha = 0f,
            shape = borderShape,
            alpha = if (userLevelState.level == 0 || (isLeveledUp && userLevelCardState.previousLevel == 0)) 1f else 0.35f
        )
        // As in the other cards, this Row receives the caller's modifier again on top of its own
        // fill and padding.
        Row(
            modifier = modifier
                .fillMaxSize()
                .padding(horizontal = keyline1()),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .wrapContentWidth()
                    .padding(end = contentSpacing()),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The same default drawable serves as placeholder and error image, so a slow,
                // failed or null badgeUrl shows that default in the 40dp slot.
                AsyncImage(
                    model = userLevelCardState.badgeUrl,
                    imageLoader = imageLoader,
                    placeholder = painterResource(R.drawable.ic_fpw_level_badge_europe_default),
                    error = painterResource(R.drawable.ic_fpw_level_badge_europe_default),
                    modifier = Modifier.size(40.dp),
                    contentDescription = null
                )
            }
            Spacer(modifier = Modifier.width(labelSpacing()))
            // Fills the level_number placeholder of the level string with the current level, e.g.
            // level 4 becomes "4".
            val levelText = context.resources.getStringWithPlaceholders(R.string.fitpoints_user_level, mapOf("level_number" to userLevelState.level.toString()))
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                // The level-up flag takes priority. The earned layout shows only when the flag is
                // off, and the points-and-progress layout shows only when neither applies.
                if (userLevelState.isLevelEarned && !isLeveledUp) {
                    AutoResizedText(
                        text = "$levelText \uD83C\uDF89",
                        style = virtuagymTypography.bodyLarge.copy(fontWeight = FontWeight.Bold),
                        color = colorResource(id = velrato.android.virtuagym.ui.R.color.status_bar_button_countdown),
                        maxLines = 1
                    )
                    AutoResizedText(
                        text = stringResource(R.string.fitpoints_user_level_card_completed),
                        style = virtuagymTypography.bodySmall,
                        color = colorResource(id = velrato.android.virtuagym.ui.R.color.status_bar_button_countdown),
                        maxLines = 2
                    )
                } else if (isLeveledUp) {
                    // Built from previousLevel rather than level, and offset horizontally by the
                    // shake value rounded to whole pixels.
                    val upgradedText = context.resources.getStringWithPlaceholders(R.string.fitpoints_user_level, mapOf("level_number" to userLevelCardState.previousLevel.toString()))
                    AutoResizedText(
                        modifier = Modifier.offset { IntOffset(levelUpShakePosition.value.roundToInt(), 0) },
                        text = "$upgradedText \uD83C\uDF89",
                        style = virtuagymTypography.bodyLarge.copy(fontWeight = FontWeight.Bold),
                        color = colorResource(id = velrato.android.virtuagym.ui.R.color.status_bar_button_countdown),
                        maxLines = 1
                    )
                } else {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Weight 1 with fill false lets the level text give up width to the points
                        // text when space is tight, without stretching to fill spare width.
                        AutoResizedText(
                            modifier = Modifier.weight(1f,false),
                            text = levelText,
                            style = virtuagymTypography.bodyLarge.copy(fontWeight = FontWeight.Bold),
                            color = colorResource(id = velrato.android.virtuagym.ui.R.color.status_bar_button_countdown),
                            maxLines = 1
                        )
                        // Current points over the level cap, then the fitpoints label. Example:
                        // 120 and 500 give "120/500" followed by a space and the resource string.
                        AutoResizedText(
                            text = "${userLevelState.currentFitpoints}/${userLevelState.currentLevelFitpointCap} ${
                                stringResource(R.string.virtuagym_fit_points)
                            }",
                            style = virtuagymTypography.bodySmall,
                            color = colorResource(id = velrato.android.virtuagym.ui.R.color.status_bar_button_countdown),
                            maxLines = 1,
                            textAlign = TextAlign.End
                        )
                    }
                    Spacer(modifier = Modifier.height(contentSpacing()))
                    // The Row's 5dp height matches the bar's height, so the bar's fillMaxWidth
                    // decides the width while the height stays fixed.
                    Row(
                        modifier = Modifier.height(5.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        RoundedHorizontalProgressBar(
                            progress = userLevelState.progress,
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(5.dp),
                            color = Color.White,
                            backgroundColor = Color.White.copy(alpha = 0.5f)
                        )
                    }
                }
            }
        }
    }
}
