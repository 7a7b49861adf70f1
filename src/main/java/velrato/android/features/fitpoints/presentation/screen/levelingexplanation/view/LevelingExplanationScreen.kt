/*
 * Builds a Compose screen that explains the level system as a three-column scrollable grid: one
 * full-width header item stacks the text sections, then each rank except the last gets a grid
 * cell, and the last rank gets a wider footer cell. LevelingExplanationScreen derives shared
 * values from state.ranks and passes them down to the section composables and RankCell. These
 * values are the badge URLs keyed by rank name, the rank starting at level 1, and the first rank
 * whose first goal is weekly. The section composables emit their children straight into the
 * caller's Column, so they stack vertically only when called inside one. The grid's scroll state
 * decides whether the top bar shows its title.
 */
package velrato.android.features.fitpoints.presentation.screen.levelingexplanation.view

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import coil.Coil
import coil.compose.AsyncImage
import velrato.android.common.extensions.getStringWithPlaceholders
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.compose.extensions.accentColor
import velrato.android.compose.extensions.contentSpacing
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.extensions.keyline1Plus8Dp
import velrato.android.compose.extensions.labelSpacing
import velrato.android.compose.extensions.setSystemBarsColor
import velrato.android.compose.text.AutoResizedText
import velrato.android.compose.theme.VirtuagymTypography as virtuagymTypography
import velrato.android.compose.topbar.VgTopAppBar
import velrato.android.features.fitpoints.R
import velrato.android.features.fitpoints.domain.model.LevelSystem
import velrato.android.features.fitpoints.presentation.screen.levelingexplanation.model.LevelingExplanationState

// Fitpoints needed per week to keep a weekly level
private const val WEEKLY_LEVEL_POINTS = 3000

/**
 * Requires state.ranks to be non-empty, to contain a rank with minLevel 1 and to contain a rank
 * whose first rankGoals entry is WEEKLY. Every rank checked before that match needs at least one
 * goal. Otherwise first() throws NoSuchElementException during composition. The last rank in the
 * list is always drawn alone as the open-ended footer.
 */
@Composable
internal fun LevelingExplanationScreen(
    state: LevelingExplanationState,
    imageLoader: ImageLoader,
    closeScreenAction: () -> Unit,
    goToFitpointsExplanation: () -> Unit,
) {
    val context = LocalContext.current
    // Coil's app-wide loader does the actual fetching for every RankCell. The ImageLoader
    // parameter is only used to turn each rank's thumb into a URL.
    val coilImageLoader = Coil.imageLoader(context)
    val gridState = rememberLazyGridState()
    val items = state.ranks
    // Maps rank name to badge URL at the 600x600 badge quality and recomputes only when the ranks
    // list changes. If two ranks share a name, associateBy keeps the later one, so both would show
    // the later badge. Names also serve as grid item keys, and a lazy grid needs those keys to be
    // unique.
    val levelDescriptions = remember(items) {
        items.associateBy(
            keySelector = { rank -> rank.name },
            valueTransform = { rank -> imageLoader.getImageUrl(rank.thumb, ImageQualityPath.LEVEL_BADGE_600_600) },
        )
    }

    setSystemBarsColor(2131100689, 2131100683, false)
    // derivedStateOf makes the title recompose only when this boolean flips, not on every scrolled
    // pixel. For example, index 0 with offset 0 hides the title, while index 0 with offset 12 or
    // index 1 with any offset shows it.
    val showTopBarTitle by remember {
        derivedStateOf { gridState.firstVisibleItemIndex > 0 || gridState.firstVisibleItemScrollOffset > 0 }
    }

    val sectionGap = keyline1Plus8Dp()
    val spacing = keyline1()
    val padding = labelSpacing()
    val accent = accentColor()

    // Remembered without keys, so this is worked out once for the composition's lifetime and is
    // not redone if state.ranks later changes. currentLevel is therefore always 1, because rank1
    // was chosen by minLevel == 1.
    val rank1 = remember { items.first { it.minLevel == 1 } }
    val currentLevel = rank1.minLevel
    // Finds the first rank, in list order, whose first goal is weekly. Its minLevel marks where
    // the fixed early levels end and weekly targets begin, and all three how-to sections read it.
    val firstLevelWithWeeklyTarget = remember {
        items.first { it.rankGoals.first().type == LevelSystem.GoalType.WEEKLY }
    }

    Scaffold(
        topBar = {
            VgTopAppBar(
                title = if (showTopBarTitle) stringResource(R.string.leveling_explanation_top_bar_title) else "",
                navigationIconResId = R.drawable.core_navigation_icon_close,
                onBackClick = closeScreenAction,
            )
        },
    ) { paddingValues ->
        val bottomPadding = paddingValues.calculateBottomPadding()
        // The side padding is a modifier on the grid, so the three fixed columns share the width
        // left after it. The Scaffold's top padding is applied inside the header item instead, so
        // that space scrolls away with the content.
        LazyVerticalGrid(
            modifier = Modifier
                .fillMaxSize()
                .background(color = colorResource(velrato.android.core.presentation.R.color.colorBackground))
                .padding(horizontal = dimensionResource(R.dimen.virtuagym_padding_sides)),
            state = gridState,
            columns = GridCells.Fixed(3),
            contentPadding = PaddingValues(bottom = 20.dp),
            verticalArrangement = Arrangement.spacedBy(spacing),
            horizontalArrangement = Arrangement.spacedBy(spacing),
        ) {
            // maxLineSpan makes the header fill all three columns, so the text sections use the
            // full width rather than one cell.
            item(span = { GridItemSpan(maxLineSpan) }) {
                Column(
                    modifier = Modifier.padding(top = paddingValues.calculateTopPadding()),
                ) {
                    Spacer(Modifier.height(spacing))

                    // The sections are called in display order. Label spacing goes inside each
                    // section, and the larger sectionGap separates the "what are" part from the
                    // level-up part and from the ranks heading.
                    WhatAreFitpointsSection(padding, accent, goToFitpointsExplanation)

                    Spacer(Modifier.height(sectionGap))

                    Text(
                        text = stringResource(R.string.leveling_explanation_section_how_to_level_up),
                        style = virtuagymTypography.titleLarge.copy(
                            fontWeight = FontWeight.Bold,
                        ),
                        color = colorResource(velrato.android.core.presentation.R.color.colorContentPrimary),
                    )

                    Spacer(Modifier.height(spacing))

                    // Level 1 to first weekly goal
                    GainingTheFirstLevelsSection(padding, context, currentLevel, firstLevelWithWeeklyTarget)

                    Spacer(Modifier.height(spacing))

                    // Weekly levels with required Fitpoints
                    GainingWeeklyLevelsSection(context, state, firstLevelWithWeeklyTarget, spacing)

                    Spacer(Modifier.height(spacing))

                    // Dropping levels info
                    DroppingLevelsSection(padding, spacing, context, firstLevelWithWeeklyTarget)

                    Spacer(Modifier.height(sectionGap))

                    Text(
                        text = stringResource(R.string.fitpoints_levels),
                        style = virtuagymTypography.titleLarge.copy(
                            fontWeight = FontWeight.Bold,
                        ),
                        color = colorResource(velrato.android.core.presentation.R.color.colorContentPrimary),
                    )

                    Spacer(Modifier.height(spacing))
                }
            }

            // Every rank except the last gets one cell, three per row. For example, seven ranks
            // give six cells in two full rows, and the seventh goes to the footer. With a single
            // rank this list is empty and only the footer appears.
            items(
                items = state.ranks.dropLast(1),
                key = { rank -> rank.name },
                contentType = { "rank_cell" },
            ) { rank ->
                val descriptionLabel = remember(rank.name) { levelDescriptions[rank.name] ?: "" }
                val imageSize = 88.dp
                RankCell(
                    modifier = Modifier,
                    rank = rank,
                    levelBadgeUrl = descriptionLabel,
                    coilImageLoader = coilImageLoader,
                    context = context,
                    isOpenEnded = false,
                    imageSize = imageSize,
                )
            }

            // The last rank spans the full row with a 164dp image instead of 88dp, and is marked
            // open-ended so its label reads as the level onward. The extra bottom padding adds
            // spacing below the padding used on the other sides.
            item(span = { GridItemSpan(maxLineSpan) }) {
                val rank = state.ranks.last()
                val descriptionLabel = remember(rank.name) { levelDescriptions[rank.name] ?: "" }
                val modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = padding,
                        top = padding,
                        end = padding,
                        bottom = spacing + padding,
                    )
                RankCell(
                    modifier = modifier,
                    rank = rank,
                    levelBadgeUrl = descriptionLabel,
                    coilImageLoader = coilImageLoader,
                    context = context,
                    isOpenEnded = true,
                    imageSize = 164.dp,
                )
            }
        }
    }
}

/**
 * Shows a heading, a body paragraph and an accent-coloured link-style text. Only the link text's
 * own bounds react to taps, which call goToFitpointsExplanation.
 */
@Composable
fun WhatAreFitpointsSection(
    padding: Dp,
    accentColor: Color,
    goToFitpointsExplanation: () -> Unit,
) {
    Text(
        text = stringResource(2131953362),
        style = virtuagymTypography.titleLarge.copy(
            fontWeight = FontWeight.Bold,
        ),
        color = colorResource(velrato.android.core.presentation.R.color.colorContentPrimary),
    )

    Spacer(Modifier.height(padding))

    Text(
        text = stringResource(2131952333),
        style = virtuagymTypography.bodyMedium.copy(
            fontWeight = FontWeight.Normal,
        ),
        color = colorResource(velrato.android.core.presentation.R.color.colorContentPrimary),
    )

    Spacer(Modifier.height(padding))

    Text(
        modifier = Modifier.clickable { goToFitpointsExplanation() },
        text = stringResource(2131953193),
        color = accentColor,
        style = virtuagymTypography.bodyMedium.copy(
            fontWeight = FontWeight.Bold,
        ),
    )
}

/**
 * Turns the range into a heading such as "1-5" when currentLevel is 1 and the weekly rank's
 * minLevel is 5. The body text then names that level number and its rank name.
 */
@Composable
fun GainingTheFirstLevelsSection(
    padding: Dp,
    context: Context,
    currentLevel: Int,
    firstLevelWithWeeklyTarget: LevelSystem.Rank,
) {
    val levelRange = "$currentLevel-${firstLevelWithWeeklyTarget.minLevel}"
    Text(
        text = context.resources.getStringWithPlaceholders(2131952969, mapOf("level_range" to levelRange)),
        style = virtuagymTypography.titleMedium.copy(
            fontWeight = FontWeight.Bold,
        ),
        color = colorResource(velrato.android.core.presentation.R.color.colorContentPrimary),
    )

    Spacer(Modifier.height(padding))

    Text(
        text = context.resources.getStringWithPlaceholders(
            2131952970,
            mapOf(
                "level_number" to firstLevelWithWeeklyTarget.minLevel.toString(),
                "level_name" to firstLevelWithWeeklyTarget.name,
            ),
        ),
        style = virtuagymTypography.bodyMedium.copy(
            fontWeight = FontWeight.Normal,
        ),
        color = colorResource(velrato.android.core.presentation.R.color.colorContentPrimary),
    )
}

/**
 * The weekly levels start one above the first weekly-target rank, so a minLevel of 5 gives level
 * 6. Both paragraphs insert the fixed WEEKLY_LEVEL_POINTS value as text. The heading and first
 * paragraph have no spacer between them.
 */
@Composable
internal fun GainingWeeklyLevelsSection(
    context: Context,
    state: LevelingExplanationState,
    firstLevelWithWeeklyTarget: LevelSystem.Rank,
    spacing: Dp,
) {
    val nextLevel = firstLevelWithWeeklyTarget.minLevel + 1
    Text(
        text = context.resources.getStringWithPlaceholders(2131952971, mapOf("level_number" to nextLevel.toString())),
        style = virtuagymTypography.titleMedium.copy(
            fontWeight = FontWeight.Bold,
        ),
        color = colorResource(velrato.android.core.presentation.R.color.colorContentPrimary),
    )

    Text(
        text = context.resources.getStringWithPlaceholders(
            2131952972,
            mapOf(
                "level_number" to nextLevel.toString(),
                "level_points" to WEEKLY_LEVEL_POINTS.toString(),
            ),
        ),
        style = virtuagymTypography.bodyMedium.copy(
            fontWeight = FontWeight.Normal,
        ),
        color = colorResource(velrato.android.core.presentation.R.color.colorContentPrimary),
    )

    Spacer(Modifier.height(spacing))

    Text(
        text = context.resources.getStringWithPlaceholders(
            2131952973,
            mapOf("level_points" to WEEKLY_LEVEL_POINTS.toString()),
        ),
        style = virtuagymTypography.bodyMedium.copy(
            fontWeight = FontWeight.Normal,
        ),
        color = colorResource(velrato.android.core.presentation.R.color.colorContentPrimary),
    )
}

/**
 * Lays out a static title and intro, three bullets, then a paragraph that inserts the
 * weekly-target rank's level number and name, and finally a closing paragraph. The padding value
 * separates the title from the intro, and the spacing value separates the later blocks.
 */
@Composable
fun DroppingLevelsSection(
    padding: Dp,
    spacing: Dp,
    context: Context,
    firstLevelWithWeeklyTarget: LevelSystem.Rank,
) {
    Text(
        text = stringResource(2131952651),
        style = virtuagymTypography.titleMedium.copy(
            fontWeight = FontWeight.Bold,
        ),
        color = colorResource(velrato.android.core.presentation.R.color.colorContentPrimary),
    )

    Spacer(Modifier.height(padding))

    Text(
        text = stringResource(2131952652),
        style = virtuagymTypography.bodyMedium.copy(
            fontWeight = FontWeight.Normal,
        ),
        color = colorResource(velrato.android.core.presentation.R.color.colorContentPrimary),
    )

    Spacer(Modifier.height(spacing))

    BulletPoint(stringResource(2131952655))
    BulletPoint(stringResource(2131952656))
    BulletPoint(stringResource(2131952657))

    Spacer(Modifier.height(spacing))

    Text(
        text = context.resources.getStringWithPlaceholders(
            2131952653,
            mapOf(
                "level_number" to firstLevelWithWeeklyTarget.minLevel.toString(),
                "level_name" to firstLevelWithWeeklyTarget.name,
            ),
        ),
        style = virtuagymTypography.bodyMedium.copy(
            fontWeight = FontWeight.Normal,
        ),
        color = colorResource(velrato.android.core.presentation.R.color.colorContentPrimary),
    )

    Spacer(Modifier.height(spacing))

    Text(
        text = stringResource(2131952654),
        style = virtuagymTypography.bodyMedium.copy(
            fontWeight = FontWeight.Normal,
        ),
        color = colorResource(velrato.android.core.presentation.R.color.colorContentPrimary),
    )
}

/**
 * Default arguments are evaluated at each call, so the theme colour and contentSpacing() are read
 * during composition.
 */
@Composable
fun BulletPoint(
    text: String,
    style: TextStyle = virtuagymTypography.bodyMedium,
    color: Color = colorResource(velrato.android.core.presentation.R.color.colorContentPrimary),
    indentation: Dp = contentSpacing(),
    indentationLevel: Int = 1,
) {
    // The bullet and the text are separate Text children in one Row. When the text wraps, its
    // lines stay aligned after the bullet instead of running back under it. Top alignment keeps
    // the bullet on the first line.
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.Top,
    ) {
        // The indent grows linearly: with indentationLevel 2 and a 16dp indentation it is 32dp,
        // and level 0 gives no indent.
        Spacer(Modifier.width(indentationLevel * indentation))
        Text(
            text = "\u2022 ",
            color = color,
            style = style,
        )
        // The text is always drawn at Normal weight, even if the style passed in is bold. The
        // bullet keeps the style's own weight.
        Text(
            text = text,
            color = color,
            style = style.copy(fontWeight = FontWeight.Normal),
        )
    }
}

/**
 * Draws a badge image, a small shadow icon, the rank name and a level label in one centred column.
 * The caller decides the size and whether the rank is open-ended.
 */
@Composable
fun RankCell(
    modifier: Modifier,
    rank: LevelSystem.Rank,
    levelBadgeUrl: String,
    coilImageLoader: coil.ImageLoader,
    context: Context,
    isOpenEnded: Boolean,
    imageSize: Dp,
) {
    // Picks the label format from the levels. Open-ended with minLevel 20 gives "20+". Equal
    // minLevel and maxLevel of 4 gives the single level "4". minLevel 3 with maxLevel 5 fills the
    // start/end range format. The remember keys omit isOpenEnded, which holds because each call
    // site here always passes the same constant for it.
    val levelLabel = remember(rank.minLevel, rank.maxLevel, context) {
        if (isOpenEnded) {
            context.resources.getStringWithPlaceholders(2131954486, mapOf("level_number" to "${rank.minLevel}+"))
        } else if (rank.minLevel == rank.maxLevel) {
            context.resources.getStringWithPlaceholders(2131954486, mapOf("level_number" to rank.minLevel.toString()))
        } else {
            context.resources.getStringWithPlaceholders(
                2131953366,
                mapOf(
                    "level_start" to rank.minLevel.toString(),
                    "level_end" to rank.maxLevel.toString(),
                ),
            )
        }
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The same drawable serves as fallback, used when the model is null, and as error, used
        // when loading fails, so a cell never stays blank after a failed load.
        AsyncImage(
            model = levelBadgeUrl,
            contentDescription = rank.name,
            imageLoader = coilImageLoader,
            fallback = painterResource(2131231163),
            error = painterResource(2131231163),
            contentScale = ContentScale.Fit,
            modifier = Modifier.size(imageSize),
        )

        // Material3 Icon tints its painter with the current content colour by default. The fixed
        // 32x8dp size and bottom label spacing place the shadow between the badge and the name.
        Icon(
            painter = painterResource(2131230865),
            contentDescription = "shadow",
            modifier = Modifier
                .padding(bottom = labelSpacing())
                .width(32.dp)
                .height(8.dp),
        )

        AutoResizedText(
            text = rank.name,
            style = virtuagymTypography.bodyMedium.copy(
                fontWeight = FontWeight.Bold,
            ),
            color = colorResource(velrato.android.core.presentation.R.color.colorContentPrimary),
        )

        // Closed-range cells sit in narrow grid columns and use AutoResizedText for their label.
        // The full-width open-ended footer uses a plain Text with the same style and colour.
        if (!isOpenEnded) {
            AutoResizedText(
                text = levelLabel,
                style = virtuagymTypography.bodySmall.copy(
                    fontWeight = FontWeight.Normal,
                ),
                color = colorResource(2131099879),
            )
        } else {
            Text(
                text = levelLabel,
                style = virtuagymTypography.bodySmall.copy(
                    fontWeight = FontWeight.Normal,
                ),
                color = colorResource(2131099879),
            )
        }
    }
}
