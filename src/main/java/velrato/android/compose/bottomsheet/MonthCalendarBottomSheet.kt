/*
 * Shows a modal bottom sheet that hosts the view-based MonthCalendarBottomSheetContent inside
 * Compose through AndroidView. The view is built once by the remembered constructor reference, and
 * MonthCalendarViewFactory is passed as the update step together with every option and callback.
 * Two Ref.ObjectRef boxes carry the start and end of the selection, so the view side and the
 * Compose side share the same mutable dates. Dismissing the sheet first animates it closed and
 * only then reports the dismissal.
 */
package velrato.android.compose.bottomsheet

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar.MonthCalendarBottomSheetContent
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * With the defaults, the sheet is in single-date mode with no lower date bound and a maxSpan of
 * 14; the minDays and maxDays limits are unset.
 */
@Suppress("LongMethod")
@Composable
fun MonthCalendarBottomSheet(
    sheetState: SheetState,
    lifecycle: Lifecycle,
    fragmentManager: FragmentManager,
    selectedDate: Timestamp,
    untilDate: Timestamp?,
    minDate: Timestamp? = null,
    isRangeMode: Boolean = false,
    titleRes: Int = velrato.android.common.R.string.calendar_helper_text,
    @StringRes subtitleRes: Int? = null,
    label: String? = null,
    maxSpan: Int? = 14,
    minDays: Int? = null,
    maxDays: Int? = null,
    @ColorRes dayColor: Int? = null,
    @ColorRes selectedColor: Int? = null,
    @ColorRes rangeColor: Int? = null,
    onActionButtonClicked: (Timestamp) -> Unit,
    onRangeSelected: ((Timestamp, Timestamp) -> Unit)? = null,
    onDismissRequest: () -> Unit
) {
    val scope = rememberCoroutineScope()
    // These boxes are plain objects, not remembered state, so each recomposition creates new ones,
    // resets them to selectedDate and hands them to a new update step. Writes into them trigger no
    // recomposition.
    val startDateRef = Ref.ObjectRef<Timestamp>()
    val endDateRef = Ref.ObjectRef<Timestamp>()

    // Both ends of the selection start at the selected date
    startDateRef.element = selectedDate
    endDateRef.element = selectedDate

    DefaultModalBottomSheet(
        sheetState = sheetState,
        onDismissRequest = {
            scope.launch {
                // hide suspends until the closing animation ends, so onDismissRequest runs only
                // afterwards; if the scope is cancelled first, onDismissRequest never runs.
                sheetState.hide()
                onDismissRequest()
            }
        },
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(colorResource(id = velrato.android.common.R.color.design_color_surface_100)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The factory creates the view once, and the update step is applied after creation and
            // again when AndroidView recomposes.
            AndroidView(
                modifier = Modifier.fillMaxWidth(),
                update = MonthCalendarViewFactory(
                    startDateRef = startDateRef,
                    endDateRef = endDateRef,
                    untilDate = untilDate,
                    minDate = minDate,
                    isRangeMode = isRangeMode,
                    lifecycle = lifecycle,
                    actionOnClick = onActionButtonClicked,
                    onRangeSelected = onRangeSelected,
                    fragmentManager = fragmentManager,
                    maxSpan = maxSpan,
                    minDays = minDays,
                    maxDays = maxDays,
                    labelRes = titleRes,
                    subtitleRes = subtitleRes,
                    label = label,
                    dayColorRes = dayColor,
                    selectedDayColor = selectedColor,
                    rangeDayColor = rangeColor,
                ),
                factory = remember { ::MonthCalendarBottomSheetContent }
            )
        }
    }
}
