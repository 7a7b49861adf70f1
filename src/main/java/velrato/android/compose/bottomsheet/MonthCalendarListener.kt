/*
 * Forwards the calendar content's Listener callbacks into the shared date boxes and the Compose
 * callbacks. Partial range picks and cancelled range picks write only the start box. Each callback
 * checks isValid and ignores invalid timestamps.
 */
package velrato.android.compose.bottomsheet

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar.MonthCalendarBottomSheetContent
import kotlin.jvm.internal.Ref

class MonthCalendarListener(
    @JvmField val startDateRef: Ref.ObjectRef<Timestamp>,
    @JvmField val endDateRef: Ref.ObjectRef<Timestamp>,
    @JvmField val isRangeEnabled: Boolean,
    @JvmField val onRangeSelected: ((Timestamp, Timestamp) -> Unit)?,
    @JvmField val onDateSelected: (Timestamp) -> Unit,
) : MonthCalendarBottomSheetContent.Listener {

    override fun deviceTimestamp(): Timestamp {
        return Timestamp(System.currentTimeMillis())
    }

    override fun isRangeEnabled(): Boolean {
        return isRangeEnabled
    }

    /**
     * Restores the earlier start when a range pick is abandoned; a null or invalid value leaves
     * the box as it was.
     */
    override fun onRangeSelectionCancelled(lastStart: Timestamp?) {
        if (lastStart != null && lastStart.isValid) {
            startDateRef.element = lastStart
        }
    }

    override fun onRangePartialSelected(date: Timestamp) {
        if (date.isValid) {
            startDateRef.element = date
        }
    }

    override fun onRangeCompleted(dateFrom: Timestamp, dateUntil: Timestamp) {
        // When no onRangeSelected callback was given, completed ranges are dropped silently;
        // single dates go through onDateSelected instead.
        if (onRangeSelected != null && dateFrom.isValid && dateUntil.isValid) {
            onRangeSelected.invoke(dateFrom, dateUntil)
        }
    }

    override fun onDateSelected(date: Timestamp) {
        if (date.isValid) {
            onDateSelected.invoke(date)
        }
    }
}
