/*
 * Draws the collapsing header of the habit detail screen: a habit-coloured background, a top bar
 * with back and settings actions, a progress indicator flanked by optional metric buttons, and the
 * habit's title, goal description and an optional hint. The composable emits three sibling layouts
 * without a wrapping parent, so the caller's layout decides how the background, the top bar and
 * the expanded content overlap. Enabled states and visuals are derived on each recomposition from
 * the habit's type, the current week's progress and onboardingThreshold. Clicks are forwarded to
 * the supplied callbacks; back and header actions need no other caller wiring.
 */
package velrato.android.features.habits.presentation.screen.detail

import android.annotation.SuppressLint
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import velrato.android.common.R as CoreR
import velrato.android.common.extensions.ExtensionsUtils
import velrato.android.compose.collapsingscaffold.CollapsingToolbarScaffoldState
import velrato.android.compose.components.PercentageCircle
import velrato.android.compose.extensions.keyline2
import velrato.android.compose.extensions.thenIf as conditional
import velrato.android.compose.extensions.hintHorizontalPadding
import velrato.android.compose.extensions.hintTopPadding
import velrato.android.compose.extensions.titleTopPadding
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitWeek
import velrato.android.features.habits.presentation.screen.settings.overview.model.HabitSettingsInteractor
import kotlin.NoWhenBranchMatchedException
import kotlinx.coroutines.launch

@SuppressLint("UnrememberedMutableState")
@Composable
fun HabitCollapsibleToolbar(
    modifier: Modifier,
    habit: Habit,
    week: HabitWeek?,
    scaffoldState: CollapsingToolbarScaffoldState,
    onHeaderActionClicked: (HabitDetailViewModel.HeaderClickAction) -> Unit,
    habitSettingsInteractor: HabitSettingsInteractor,
    onboardingThreshold: Float,
    onMetricClick: ((Boolean) -> Unit)?,
    onSettingsClick: (() -> Unit)?,
) {
    // The cast throws ClassCastException unless the composition is hosted in an AppCompatActivity,
    // which the back button needs in order to finish it.
    val activity = LocalContext.current as AppCompatActivity
    // This scope is tied to the composition, so a header action still running is cancelled when
    // the toolbar leaves the screen.
    val coroutineScope = rememberCoroutineScope()

    // The aspect ratio is width divided by height, so a larger value gives a shorter header; on a
    // 360dp-wide screen, manual-input habits get about 277dp (360 / 1.3) and others about 313dp
    // (360 / 1.15).
    val heightRatio =
        if (habit.type.hasManualInput) {
            1.3f
        } else {
            1.15f
        }

    // The false argument sizes the box from the width constraint first, so the header height
    // always follows the available width.
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .aspectRatio(heightRatio, false)
                .background(
                    color = colorResource(habit.type.colorResId),
                    shape = EllipticalBottomShape(),
                ),
    )

    // This top bar is padded below the status bar and holds the collapsed title, back button and
    // header actions.
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .statusBarsPadding(),
        contentAlignment = Alignment.TopStart,
    ) {
        // The title only shows once the toolbar is almost fully collapsed
        if (scaffoldState.toolbarState.progress < 0.125f) {
            Text(
                text = stringResource(habit.type.nameResId),
                modifier =
                    Modifier
                        .align(Alignment.Center),
                color = Color.White,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                style =
                    VirtuagymTypography.bodyLarge
                        .copy(
                            fontWeight = FontWeight.SemiBold,
                        ),
            )
        }

        // Remembering the lambda keyed on the activity keeps the same instance across
        // recompositions, so the IconButton is not handed a new callback each frame while the
        // toolbar scrolls.
        val onBackClick: () -> Unit = remember(activity) { { activity.finish() } }

        IconButton(onClick = onBackClick, modifier = Modifier.align(Alignment.CenterStart)) {
            Icon(
                painter = painterResource(CoreR.drawable.ic_arrow_back_24dp),
                contentDescription = null,
            )
        }

        // The linked badge, when present, sits to the left of the settings icon, and both are
        // pinned to the end of the bar.
        Row(
            modifier =
                Modifier
                    .align(Alignment.CenterEnd),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            if (habit.isLinked) {
                Image(
                    modifier =
                        Modifier
                            .width(32.dp)
                            .height(20.dp)
                            .align(Alignment.CenterVertically),
                    painter = painterResource(2131231618),
                    contentDescription = null,
                )
            }

            // The callback launches a coroutine and reports the HABIT_SETTINGS action; it is
            // re-created only when the scope or the handler changes.
            val onHeaderAction: () -> Unit =
                remember(coroutineScope, onHeaderActionClicked) {
                    {
                        coroutineScope.launch {
                            onHeaderActionClicked(HabitDetailViewModel.HeaderClickAction.HABIT_SETTINGS)
                        }
                    }
                }

            IconButton(onClick = onHeaderAction) {
                Icon(
                    painter = painterResource(2131231308),
                    contentDescription = null,
                    tint = Color.White,
                    modifier =
                        Modifier
                            .size(24.dp)
                            .align(Alignment.CenterVertically),
                )
            }
        }
    }

    // This column is the expanded content and is the only part that uses the caller's modifier, so
    // positioning and collapse effects applied by the caller reach it but not the background or
    // the top bar.
    Column(
        modifier =
            modifier
                .fillMaxWidth()
                .padding(top = keyline2()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        val iconSize = 128.dp
        // A missing week counts as zero progress, and the progress is truncated, so 99.9 becomes
        // 99.
        val completedDays = week?.getProgress()?.toInt() ?: 0
        // Custom-duration habits change both flanking buttons: no left button, and the right
        // button opens settings instead of metric entry.
        val customDurationBasedHabit = habit.type.isCustomDurationBasedHabit

        // With SpaceEvenly, the 40dp spacers that stand in for absent buttons keep the progress
        // indicator centred whichever buttons are shown.
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .align(Alignment.CenterHorizontally),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top,
        ) {
            // The left button appears only for manual-input habits that are not custom-duration
            // based.
            if (habit.type.hasManualInput && !customDurationBasedHabit) {
                // The left button is enabled only once some progress is recorded; with a null week
                // completedDays is 0, so it stays disabled.
                val isDone = completedDays > 0

                // A null onMetricClick makes the button a no-op; false tells the handler the left
                // button was pressed, the right button passes true.
                val onMetricAction: () -> Unit = remember(onMetricClick) { { onMetricClick?.invoke(false) } }

                // Alpha is applied after the background in the chain, so when disabled the circle
                // fill keeps full colour while the border and icon are drawn at half opacity.
                IconButton(
                    modifier =
                        Modifier
                            .align(Alignment.CenterVertically)
                            .size(40.dp)
                            .background(
                                color = colorResource(habit.type.colorResId),
                                shape = CircleShape,
                            ).conditional(!isDone) { alpha(0.5f) }
                            .border(
                                width = 2.dp,
                                color = Color.White,
                                shape = CircleShape,
                            ),
                    onClick = onMetricAction,
                    enabled = isDone,
                ) {
                    Icon(
                        painter = painterResource(CoreR.drawable.ic_remove),
                        contentDescription = null,
                        tint = Color.White,
                    )
                }
            } else {
                Spacer(
                    Modifier
                        .size(40.dp),
                )
            }

            // The progress circle turns into the completed icon once the week is fully done
            Crossfade(
                targetState = completedDays >= 100,
                animationSpec = tween(1500),
                label = "transition_animation",
            ) { isCompleted ->
                if (isCompleted) {
                    Image(
                        painter = painterResource(habit.type.completedIconResId),
                        contentDescription = null,
                        modifier = Modifier.size(iconSize),
                    )
                } else {
                    // The circle receives the truncated completedDays and the habit type's icon;
                    // the remaining positional arguments are fixed for every habit.
                    PercentageCircle(
                        Modifier
                            .size(iconSize),
                        completedDays,
                        null,
                        habit.type.iconResId,
                        true,
                        colorResource(2131100654),
                        mutableStateOf(true),
                        false,
                        null,
                    )
                }
            }

            // The right button is shown for every manual-input habit, including custom-duration
            // ones, unlike the left button.
            if (habit.type.hasManualInput) {
                // The button is enabled while the week's progress ratio is below
                // onboardingThreshold, or always for custom-duration habits; with threshold 1.0, a
                // ratio of 0.6 enables it and 1.0 disables it, and a null week counts as 0.
                val isDone = (week?.calculateProgressRatio() ?: 0f) < onboardingThreshold || customDurationBasedHabit

                val onSettings: () -> Unit =
                    remember(
                        customDurationBasedHabit,
                        onSettingsClick,
                        onMetricClick,
                    ) {
                        {
                            // Custom-duration habits open settings; others invoke
                            // onMetricClick(true). A null callback on either path does nothing.
                            if (customDurationBasedHabit) {
                                onSettingsClick?.invoke()
                            } else {
                                onMetricClick?.invoke(true)
                            }
                        }
                    }

                IconButton(
                    onClick = onSettings,
                    modifier =
                        Modifier
                            .align(Alignment.CenterVertically)
                            .size(40.dp)
                            .background(
                                color = colorResource(habit.type.colorResId),
                                shape = CircleShape,
                            ).conditional(!isDone) { alpha(0.5f) }
                            .border(
                                width = 2.dp,
                                color = Color.White,
                                shape = CircleShape,
                            ),
                    enabled = isDone,
                ) {
                    // The icon is chosen by the same flag as the click action, and zIndex lifts it
                    // above the button's other children.
                    Icon(
                        painter =
                            if (customDurationBasedHabit) {
                                painterResource(2131231674)
                            } else {
                                painterResource(2131231599)
                            },
                        contentDescription = null,
                        modifier =
                            Modifier
                                .size(24.dp)
                                .zIndex(1f),
                        tint = colorResource(2131099694),
                    )
                }
            } else {
                Spacer(modifier = Modifier.size(40.dp))
            }
        }

        // This is the expanded-state title; the top bar shows the same name only when the toolbar
        // is nearly collapsed.
        Text(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(top = titleTopPadding()),
            text = stringResource(habit.type.nameResId),
            color = Color.White,
            textAlign = TextAlign.Center,
            style =
                VirtuagymTypography.headlineLarge
                    .copy(
                        fontWeight = FontWeight.SemiBold,
                    ),
        )

        // count and target.toInt() truncate the goal, so a goal of 2.75 is shown as 2 wherever an
        // integer is used.
        val count = habit.goal.toInt()
        // days is the number of active days and drives the plural form in the quantityText
        // branches.
        val days = habit.activeDays.size
        val target = habit.goal

        // The description is picked by the position of the habit type in its enum, so reordering
        // or inserting enum constants changes which string each type gets. Only positions 0
        // through 17 are handled, and any other throws NoWhenBranchMatchedException during
        // composition.
        val descriptionText =
            when (habit.type.ordinal) {
                // Position 0 uses the truncated goal as its only argument.
                0 ->
                    habitSettingsInteractor.resourceRetriever.text(
                        2131953107,
                        count,
                    )
                // The quantityText branches pass days for plural selection and the truncated goal
                // as a format argument; with 3 active days and a goal of 5.0, days is 3 and the
                // goal argument is 5.
                1 ->
                    habitSettingsInteractor.resourceRetriever.quantityText(
                        2131953102,
                        days,
                        target.toInt(),
                    )
                2 ->
                    habitSettingsInteractor.resourceRetriever.quantityText(
                        2131953101,
                        days,
                        target.toInt(),
                    )
                3 ->
                    habitSettingsInteractor.resourceRetriever.quantityText(
                        2131953101,
                        days,
                        target.toInt(),
                    )
                // Position 4 keeps fractional goals, passing the goal through formatDecimals with
                // 2 instead of truncating.
                4 ->
                    habitSettingsInteractor.resourceRetriever.text(
                        2131953128,
                        ExtensionsUtils.formatDecimals(target, 2),
                    )
                // Positions 5 through 11, 13 and 15 pass only the truncated goal to getString,
                // with several positions sharing one string.
                5 ->
                    habitSettingsInteractor.resourceRetriever.getString(
                        2131953057,
                        target.toInt(),
                    )
                6 ->
                    habitSettingsInteractor.resourceRetriever.getString(
                        2131953122,
                        target.toInt(),
                    )
                7 ->
                    habitSettingsInteractor.resourceRetriever.getString(
                        2131953100,
                        target.toInt(),
                    )
                8 ->
                    habitSettingsInteractor.resourceRetriever.getString(
                        2131953100,
                        target.toInt(),
                    )
                9 ->
                    habitSettingsInteractor.resourceRetriever.getString(
                        2131953100,
                        target.toInt(),
                    )
                10 ->
                    habitSettingsInteractor.resourceRetriever.getString(
                        2131953100,
                        target.toInt(),
                    )
                11 ->
                    habitSettingsInteractor.resourceRetriever.getString(
                        2131953100,
                        target.toInt(),
                    )
                // Position 12 also keeps fractions, but passes 1 to formatDecimals.
                12 ->
                    habitSettingsInteractor.resourceRetriever.text(
                        2131954986,
                        ExtensionsUtils.formatDecimals(target, 1),
                    )
                13 ->
                    habitSettingsInteractor.resourceRetriever.getString(
                        2131953099,
                        target.toInt(),
                    )
                14 ->
                    habitSettingsInteractor.resourceRetriever.quantityText(
                        2131953101,
                        days,
                        target.toInt(),
                    )
                15 ->
                    habitSettingsInteractor.resourceRetriever.getString(
                        2131953099,
                        target.toInt(),
                    )
                16 ->
                    habitSettingsInteractor.resourceRetriever.quantityText(
                        2131953101,
                        days,
                        target.toInt(),
                    )
                17 ->
                    habitSettingsInteractor.resourceRetriever.quantityText(
                        2131953101,
                        days,
                        target.toInt(),
                    )
                else -> throw NoWhenBranchMatchedException()
            }

        // The description text follows the title and is centred under it.
        Text(
            text = descriptionText,
            modifier = Modifier.fillMaxWidth(),
            color = Color.White,
            textAlign = TextAlign.Center,
            style = VirtuagymTypography.labelLarge,
        )

        // The hint is shown only for habits without manual input, at half-white alpha, so each
        // header shows either the metric buttons or this hint, never both.
        if (!habit.type.hasManualInput) {
            Text(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(top = hintTopPadding())
                        .padding(horizontal = hintHorizontalPadding()),
                text = stringResource(id = 2131953052),
                color = Color.White.copy(alpha = 0.5f),
                textAlign = TextAlign.Center,
                style = VirtuagymTypography.labelLarge,
            )
        }
    }
}
