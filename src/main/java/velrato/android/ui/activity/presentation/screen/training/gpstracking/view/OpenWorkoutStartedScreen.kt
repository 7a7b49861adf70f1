/*
 * Shows a running workout as a large elapsed-time readout above a two-column grid of statistics,
 * split by a horizontal and a vertical divider. OpenWorkoutStartedScreen reads the state from the
 * view model and derives a blinking alpha for the timer and a dimming factor for the grid, both
 * driven by whether the workout is paused. The vertical divider's measured height is stored in
 * remembered state and passed back into OpenWorkoutTrackingComponents as the row height. The first
 * composition therefore lays out zero-height rows, which resize after the divider is positioned.
 * The grid shows pace and time for running, current and average speed for other GPS-trackable
 * activities, and then laps and distance.
 */
package velrato.android.ui.activity.presentation.screen.training.gpstracking.view

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.common.data.unit.Pace
import velrato.android.common.data.unit.SpeedUnit
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.compose.theme.VirtuagymTypography as virtuagymTypography
import velrato.android.common.R as dr
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingState
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingViewModel

import java.util.concurrent.TimeUnit

@Composable
fun OpenWorkoutStartedScreen(
    modifier: Modifier,
    model: GpsTrackingViewModel,
    durationFormatter: DurationFormatter
) {
    val state = model.collectState()
    // Despite its name, topHeight is only used as the alpha of every grid item, so the statistics
    // are drawn at 60% opacity while paused and fully opaque otherwise.
    val topHeight = if (state.workoutState == GpsTrackingState.WorkoutState.PAUSED) {
        0.6f
    } else {
        1f
    }

    // The transition is remembered unconditionally, so the same instance is kept whether or not
    // the workout is paused.
    val infiniteTransition = rememberInfiniteTransition(label = "")
    // While paused, the timer fades from 0 to 0.6 over 1500 ms and then jumps back to 0, so it
    // blinks; in every other state it is fully opaque.
    val alpha = if (state.workoutState == GpsTrackingState.WorkoutState.PAUSED) {
        infiniteTransition.animateFloat(
            initialValue = 0f,
            targetValue = 0.6f,
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = 1500, easing = FastOutSlowInEasing),
                repeatMode = RepeatMode.Restart
            ),
            label = ""
        ).value
    } else {
        1f
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // elapsedTime is read as seconds; the "tnum" feature gives digits equal widths, so the
        // centered text does not shift as the digits change.
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .alpha(alpha),
            text = durationFormatter.formatDuration(Duration(state.elapsedTime, TimeUnit.SECONDS)),
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            maxLines = 1,
            style = virtuagymTypography.displayLarge.copy(
                fontSize = 96.sp,
                fontFeatureSettings = "tnum"
            )
        )

        // The dividers are drawn over the grid inside this box, which takes 70% of the height left
        // below the timer.
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.7f)
        ) {
            // Holds the vertical divider's height in dp; it starts at 0.dp until the divider has
            // been laid out and reports its size.
            val dividerHeight = remember { mutableStateOf(0.dp) }
            // Centered vertically, this line falls between the grid's two rows.
            HorizontalDivider(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .fillMaxWidth()
                    .width(1.dp),
                color = colorResource(R.color.system_text_primary_dark)
            )

            val density = LocalDensity.current

            // The Float passed here is the raw dp number unwrapped from the state, so it is
            // converted back to dp for the row heights.
            OpenWorkoutTrackingComponents(state, durationFormatter, topHeight, dividerHeight.value.value)

            // Centered horizontally, this line falls between the two columns; it spans the box
            // minus the bottom padding, and that measured height is what sizes the rows.
            HorizontalDivider(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .fillMaxHeight()
                    .padding(bottom = dimensionResource(id = dr.dimen.divider_bottom_padding))
                    .width(1.dp)
                    .onGloballyPositioned(
                        // Keeps the measured divider height, which sizes the grid rows.
                        remember(density) {
                            { coordinates: LayoutCoordinates ->
                                dividerHeight.value = with(density) { coordinates.size.height.toDp() }
                            }
                        }
                    ),
                color = colorResource(R.color.system_text_primary_dark)
            )
        }
    }
}

/**
 * Every grid item is given half of dividerHeight as its height, so two rows fill the divided area;
 * a 300 dp divider gives 150 dp rows.
 */
@Composable
fun OpenWorkoutTrackingComponents(
    state: GpsTrackingState,
    durationFormatter: DurationFormatter,
    topHeight: Float,
    dividerHeight: Float
) {
    // The activity definition must be present; the non-null assertion throws otherwise.
    val activityDefinition = state.activityDefinition!!
    val secondaryHeight: Dp = (dividerHeight / 2).dp
    var infoValueOne: String? = null
    var infoLabelOne: String? = null
    var infoValueTwo: String? = null
    var infoLabelTwo: String? = null
    // The four info strings are assigned only in this branch and are read with non-null assertions
    // only under the same condition in the grid.
    if (activityDefinition.isGpsTrackable) {
        val trackingType = activityDefinition.gpsTrackableType

        val avgSpeed = state.avgSpeed
        val currentSpeed = state.currentSpeed
        // For running, both labels take the unit from the current speed: kilometres for KPH and
        // miles for any other unit.
        if (trackingType == ActivityDefinition.GpsTrackableType.RUNNING.value) {
            val distanceUnit = if (currentSpeed!!.unit == SpeedUnit.KPH) {
                stringResource(id = dr.string.activity_speedUnit_kilometer)
            } else {
                stringResource(id = dr.string.activity_speedUnit_mile)
            }
            // Without an average speed, the pace is shown as a zero duration instead of failing.
            val avgPaceValue = if (avgSpeed != null) {
                Pace(3600.0, avgSpeed.baseValue).seconds
            } else {
                0L
            }
            // This is the state's total time, which is kept separately from the elapsed time shown
            // in the large timer.
            val totalTimeSeconds = state.totalTime.inSeconds()

            infoValueTwo = durationFormatter.formatDuration(Duration(totalTimeSeconds, TimeUnit.SECONDS))
            infoLabelTwo = "${stringResource(id = dr.string.activity_time)} ($distanceUnit)"

            infoValueOne = durationFormatter.formatDuration(Duration(avgPaceValue, TimeUnit.SECONDS))
            infoLabelOne = "${stringResource(id = dr.string.activity_Pace)} ($distanceUnit)"
        } else {
            // Other trackable types show raw speed values labelled with the speed unit's name;
            // both the current and the average speed must be non-null here.
            val speedUnit = stringResource(currentSpeed!!.unit.nameResId)

            infoValueTwo = "${currentSpeed.value}"
            infoLabelTwo = "${stringResource(id = dr.string.activity_entry_bike_current_speed)} ($speedUnit)"

            infoValueOne = "${avgSpeed!!.value}"
            infoLabelOne = "${stringResource(id = dr.string.activity_entry_bike_average_speed)} ($speedUnit)"
        }
    }
    // The grid has two fixed columns and cannot be scrolled. A GPS-trackable activity fills two
    // rows, with pace or speed first and laps and distance second; otherwise only the laps and
    // distance row appears.
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(
            start = dimensionResource(id = dr.dimen.grid_horizontal_padding),
            end = dimensionResource(id = dr.dimen.grid_horizontal_padding)
        ),
        userScrollEnabled = false
    ) {
        if (activityDefinition.isGpsTrackable) {
            item {
                OpenWorkoutGridItem(
                    value = infoValueOne!!,
                    label = infoLabelOne!!,
                    modifier = Modifier.height(secondaryHeight),
                    alpha = topHeight
                )
            }
            item {
                OpenWorkoutGridItem(
                    value = infoValueTwo!!,
                    label = infoLabelTwo!!,
                    modifier = Modifier.height(secondaryHeight),
                    alpha = topHeight
                )
            }
        }
        item {
            OpenWorkoutGridItem(
                value = state.laps.toString(),
                label = stringResource(id = dr.string.activity_laps),
                modifier = Modifier.height(secondaryHeight),
                alpha = topHeight
            )
        }
        item {
            // Distance must be non-null, and its unit's name is appended to the label.
            val distance = state.distance!!
            val distanceUnit = stringResource(distance.unit.nameResId)
            OpenWorkoutGridItem(
                value = "${state.distance.value}",
                label = "${stringResource(id = dr.string.activity_entry_training_distance)} ($distanceUnit)",
                modifier = Modifier.height(secondaryHeight),
                alpha = topHeight
            )
        }
    }
}
