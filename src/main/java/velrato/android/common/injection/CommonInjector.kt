package velrato.android.common.injection

import android.view.View
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar.MonthCalendarBottomSheetContent
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar._page.CalendarPageBus
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar._page.CalendarPageFragment

/** The composition root's entry for views: hands them the app-wide objects they inject. */
object CommonInjector {
    private val calendarPageBus by lazy { CalendarPageBus() }

    fun component(view: View): ViewComponent = ViewComponent()

    class ViewComponent internal constructor() {
        fun inject(content: MonthCalendarBottomSheetContent) {
            content.userDetails = UserDetails()
            content.dateFormatter = DateFormatter()
            content.clubFeatures = ClubFeatures(VelratoAppBase.prefs)
            content.calendarPageBus = calendarPageBus
        }

        fun inject(page: CalendarPageFragment) {
            page.calendarPageBus = calendarPageBus
        }
    }
}
