/*
 * Shows a full-screen celebration after a fitness level or rank change, with confetti, a blurred
 * copy of the rank badge behind the content, the badge itself, the rank name, the level number and
 * a message chosen by the kind of level-up. The caller supplies the rank, the level-up kind, the
 * weekly flag, the level number and two callbacks; the screen keeps no state besides remembered
 * values and scroll position. The close button, the system back gesture and the bottom button all
 * call onFinish, so each exit goes through that one callback, while the info icon calls
 * onInfoIconClicked.
 */
package velrato.android.features.fitpoints.presentation.screen.levelupscreen

import android.annotation.SuppressLint
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FabPosition
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import coil.Coil
import coil.compose.AsyncImage
import velrato.android.common.extensions.getStringWithPlaceholders
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.compose.extensions.contentSpacing
import velrato.android.compose.extensions.getScreenHeightDp
import velrato.android.compose.extensions.getScreenWidthDp
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.extensions.labelSpacing
import velrato.android.compose.extensions.setSystemBarsColor
import velrato.android.compose.text.AutoResizedText
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.compose.topbar.VgTopAppBar
import velrato.android.features.fitpoints.domain.model.LevelSystem
import velrato.android.features.fitpoints.presentation.screen.leveling.view.LevelBadgeBlurredBackground
import java.util.Locale
import java.util.concurrent.TimeUnit
import nl.dionsegijn.konfetti.compose.KonfettiView
import nl.dionsegijn.konfetti.core.Party
import nl.dionsegijn.konfetti.core.Position
import nl.dionsegijn.konfetti.core.emitter.Emitter

/**
 * The lint suppression is needed because the content ignores paddingValues and instead pads itself
 * with the status bar and navigation bar insets plus extraPadding.
 */
@SuppressLint("UnusedMaterial3ScaffoldPaddingParameter")
@Composable
internal fun LevelingLevelUpScreen(
    imageLoader: ImageLoader,
    currentRank: LevelSystem.Rank,
    levelUpType: LevelSystem.LevelUpType,
    isWeekly: Boolean,
    level: Int,
    onFinish: () -> Unit,
    onInfoIconClicked: () -> Unit,
) {
    val context = LocalContext.current
    // Badge images are drawn with the app-wide Coil loader for this context; the imageLoader
    // parameter is only used to build the badge URL.
    val coilImageLoader = Coil.imageLoader(context)
    // Built once per composition and shared by the blurred background and the centred badge, so
    // both show the same 600x600 badge image.
    val rankImagePath =
        remember {
            imageLoader.getImageUrl(
                path = currentRank.thumb,
                quality = ImageQualityPath.LEVEL_BADGE_600_600,
            )
        }
    val screenWidth = getScreenWidthDp().dp
    val screenHeight = getScreenHeightDp()
    // The badge scales with screen width, for example a 360 dp wide screen gives a badge of about
    // 234.4 dp square.
    val badgeSize = screenWidth * 0.651f
    // The content starts 15% of the screen height below the status bar, for example a height of
    // 800 gives a top padding of 120.
    val extraPadding = screenHeight * 0.15f
    // Lets the column scroll on short screens, where the badge and texts don't fit below the top
    // padding.
    val scrollState = rememberScrollState()

    // Remembered so recomposition does not restart the burst; the emitter releases up to 200
    // particles over 200 milliseconds from 30% of the width along the top edge.
    val konfettiParty = remember {
        Party(
            colors = listOf(0xfce18a, 0xff726d, 0xf4306d, 0xb48def),
            emitter =
                Emitter(
                    duration = 200L,
                    TimeUnit.MILLISECONDS,
                ).max(200),
            position = Position.Relative(0.3, 0.0),
        )
    }

    // Dark bars with light icons keep the system icons readable over the dark blurred background.
    setSystemBarsColor(
        statusBarColor = R.color.dark_statusbar,
        navigationBarColor = R.color.dark_statusbar,
        isLightIcons = true,
    )
    // Routes the system back gesture to onFinish, matching the close icon and the continue button.
    BackHandler(onBack = onFinish)
    // The bar is transparent so the blurred badge shows through behind it, and the continue button
    // sits centred as a floating action button above the scrolling content.
    Scaffold(
        topBar = {
            VgTopAppBar(
                showBackButton = true,
                navigationIconResId = R.drawable.ic_close,
                centerTitle = false,
                actions = {
                    IconButton(
                        onClick = onInfoIconClicked,
                    ) {
                        // Level Badge Info Icon
                        LevelingLevelUpInfoIcon()
                    }
                },
                onBackClick = onFinish,
                backgroundColor = Color.Transparent,
                isElevated = true,
            )
        },
        floatingActionButton = {
            TextButton(
                modifier =
                    Modifier
                        .heightIn(min = 48.dp)
                        .width(180.dp)
                        .border(
                            width = 1.dp,
                            color = Color.White,
                            shape = RoundedCornerShape(200.dp),
                        ),
                onClick = onFinish,
                shape = RoundedCornerShape(200.dp),
                colors =
                    ButtonDefaults.buttonColors(
                        containerColor = Color.White.copy(alpha = 0.1f),
                        contentColor = Color.White,
                        disabledContainerColor = Color.White.copy(alpha = 0.1f),
                        disabledContentColor = Color.White,
                    ),
            ) {
                // Button Text
                LevelingLevelUpButtonText()
            }
        },
        floatingActionButtonPosition = FabPosition.Center,
    ) { paddingValues ->
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart,
        ) {
            // Drawn with a z-index of 10 so the confetti falls over the background and the column
            // rather than behind them.
            KonfettiView(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .align(Alignment.Center)
                        .zIndex(10f),
                parties = listOf(konfettiParty),
            )
            // Placed before the column in the Box, so it is drawn underneath the texts and the
            // badge.
            LevelBadgeBlurredBackground(
                levelBadgeUrl = rankImagePath,
                alpha = 1f,
                scale = 15f,
                20.dp,
                0.5f,
                RectangleShape,
            )
            // System bar padding is applied before the extra top padding, so the 15% offset is
            // measured from below the status bar.
            Column(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .statusBarsPadding()
                        .navigationBarsPadding()
                        .padding(top = extraPadding)
                        .verticalScroll(
                            state = scrollState,
                        ),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top,
            ) {
                val levelUpMessage = stringResource(R.string.CONGRATULATIONS)
                AutoResizedText(
                    text = levelUpMessage,
                    color = Color.White,
                    style =
                        VirtuagymTypography.displayLarge.copy(
                            fontWeight = FontWeight.Bold,
                        ),
                )
                Spacer(modifier = Modifier.height(keyline1()))
                // Wrap-content sizing followed by a fixed size gives a square badge of badgeSize,
                // centred within that box.
                AsyncImage(
                    model = rankImagePath,
                    contentDescription = currentRank.name,
                    imageLoader = coilImageLoader,
                    modifier =
                        Modifier
                            .wrapContentSize()
                            .size(badgeSize),
                    alignment = Alignment.Center,
                )
                Spacer(modifier = Modifier.height(keyline1()))
                // Locale.ROOT keeps the upper-casing independent of the device language, so
                // letters such as i are converted the same way everywhere.
                AutoResizedText(
                    text = currentRank.name.uppercase(Locale.ROOT),
                    color = colorResource(R.color.my_fitness_level_locked_text_color),
                    style =
                        VirtuagymTypography.bodySmall.copy(
                            fontWeight = FontWeight.Bold,
                        ),
                )
                Spacer(modifier = Modifier.height(labelSpacing()))
                // Level Display Number
                val levelNumberText =
                    context.resources.getStringWithPlaceholders(
                        R.string.FITNESS_BADGE_LEVEL_TEXT_PLACEHOLDER,
                        mapOf("level_number" to level.toString()),
                    )
                // The level number text comes from a template whose level_number placeholder is
                // replaced by the level, for example level 7 fills in "7".
                AutoResizedText(
                    text = levelNumberText,
                    color = colorResource(R.color.white),
                    style =
                        VirtuagymTypography.displayMedium.copy(
                            fontWeight = FontWeight.Bold,
                        ),
                )
                Spacer(modifier = Modifier.height(contentSpacing()))
                // Each branch yields a title and a body, which are joined below into one centred
                // text block.
                val (title, description) =
                    when (levelUpType) {
                        // Cumulative level-ups show the celebration title and a description whose
                        // level_number placeholder is filled with the new level.
                        LevelSystem.LevelUpType.CUMULATIVE_LEVEL_UP -> {
                            val title = stringResource(R.string.LEVEL_UP_CELEBRATION_TITLE)
                            val description =
                                context.resources.getStringWithPlaceholders(
                                    R.string.FITNESS_BADGE_CUMULATIVE_DESCRIPTION_PLACEHOLDER,
                                    mapOf("level_number" to level.toString()),
                                )
                            title to description
                        }

                        // Weekly level-ups keep the celebration title as the heading, and the body
                        // uses the weekly text only when isWeekly is true, otherwise the general
                        // celebration text.
                        LevelSystem.LevelUpType.WEEKLY_LEVEL_UP -> {
                            val message =
                                if (isWeekly) {
                                    stringResource(R.string.FITNESS_LEVEL_UP_DESCRIPTION_WEEKLY)
                                } else {
                                    stringResource(R.string.LEVEL_UP_CELEBRATION_DESCRIPTION)
                                }
                            val description = stringResource(R.string.LEVEL_UP_CELEBRATION_TITLE)
                            description to message
                        }

                        // The title spans two lines, the level-up string and then the new-rank
                        // message with level_name filled by the rank name; the body is the rank's
                        // own description.
                        LevelSystem.LevelUpType.RANK_UP -> {
                            val title =
                                "${stringResource(
                                    R.string.FITNESS_LEVEL_UP,
                                )} \n ${
                                    context.resources.getStringWithPlaceholders(
                                        R.string.FITNESS_LEVEL_UP_DESCRIPTION_NEW_RANK,
                                        mapOf("level_name" to currentRank.name),
                                    )
                                }"
                            val description = currentRank.description
                            title to description
                        }
                    }
                // Title and body are joined with a newline between single spaces, and the block is
                // limited to 85% of the width so long texts wrap inside the screen edges.
                AutoResizedText(
                    modifier = Modifier.fillMaxWidth(0.85f),
                    text = "$title \n $description",
                    color = colorResource(R.color.my_fitness_level_locked_text_color),
                    style =
                        VirtuagymTypography.bodyMedium.copy(
                            fontWeight = FontWeight.Normal,
                        ),
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}

/**
 * Renders the white info icon, with the level details string as its accessibility label, shown
 * inside the top bar action button.
 */
@Composable
private fun LevelingLevelUpInfoIcon() {
    Icon(painter = painterResource(R.drawable.ic_info), contentDescription = stringResource(R.string.level_details), tint = Color.White)
}

/**
 * Renders the bold label of the bottom continue button.
 */
@Composable
private fun LevelingLevelUpButtonText() {
    Text(text = stringResource(R.string.level_up_continue), style = VirtuagymTypography.bodyLarge.copy(fontWeight = FontWeight.Bold))
}
