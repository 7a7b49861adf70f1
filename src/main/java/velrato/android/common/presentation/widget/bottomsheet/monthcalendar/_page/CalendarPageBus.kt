package velrato.android.common.presentation.widget.bottomsheet.monthcalendar._page

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject

/**
 * Carries the month calendar's state to its pages: which end of the range a tap sets
 * (interactive: the start) and the chosen start and end dates.
 */
class CalendarPageBus @Inject constructor() {
    private val interactive = MutableStateFlow(true)
    private val from = MutableStateFlow<Timestamp?>(null)
    private val until = MutableStateFlow<Timestamp?>(null)

    val isInteractive: StateFlow<Boolean> = interactive
    val fromDate: StateFlow<Timestamp?> = from
    val untilDate: StateFlow<Timestamp?> = until

    fun postInteractive(isInteractive: Boolean) {
        interactive.value = isInteractive
    }

    fun postFromDate(date: Timestamp) {
        from.value = date
    }

    fun postUntilDate(date: Timestamp) {
        until.value = date
    }
}
