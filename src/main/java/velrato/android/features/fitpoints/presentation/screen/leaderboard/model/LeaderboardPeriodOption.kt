/*
 * Maps each leaderboard period choice to a label resource and to a period key string built from
 * the current time. getPeriodValue reads the clock on every call, so the key it returns moves on
 * as weeks and months pass. Week keys take the week number and week-based year from a
 * British-locale calendar, and month keys take the one-based month and calendar year.
 */
package velrato.android.features.fitpoints.presentation.screen.leaderboard.model

import androidx.annotation.StringRes
import velrato.android.common.data.unit.Timestamp
import java.util.Calendar
import java.util.Locale

enum class LeaderboardPeriodOption(val technicalName: String, @StringRes val nameResId: Int) {
    THIS_WEEK("this_week", R.string.fitpoints_leaderboard_period_this_week),
    THIS_MONTH("this_month", R.string.fitpoints_leaderboard_period_this_month),
    PREVIOUS_MONTH("previous_month", R.string.fitpoints_leaderboard_period_previous_month),
    PREVIOUS_WEEK("previous_week", R.string.fitpoints_leaderboard_period_previous_week);

    fun getPeriodValue(): String {
        val now = Timestamp.Factory.now()
        return when (this) {
            THIS_WEEK -> {
                // The en-GB locale fixes weeks to start on Monday, so week numbers do not depend
                // on the device locale; weekYear is paired with WEEK_OF_YEAR so that a
                // late-December day counted in week 1 gets the following year in its key.
                val timestampCalendar = Calendar.getInstance((Locale("en", "GB")))
                timestampCalendar.timeInMillis = now.getMillis()
                val weekCount = timestampCalendar.get(Calendar.WEEK_OF_YEAR)
                "week_${weekCount}_${timestampCalendar.weekYear}"
            }
            THIS_MONTH -> {
                // Month is zero-based
                "month_${now.getMonth() + 1}_${now.getYear()}"
            }
            PREVIOUS_WEEK -> {
                val aWeekAgo = now.minusOneWeek()
                val timestampCalendar = Calendar.getInstance((Locale("en", "GB")))
                timestampCalendar.timeInMillis = aWeekAgo.getMillis()
                val weekCount = timestampCalendar.get(Calendar.WEEK_OF_YEAR)
                "week_${weekCount}_${timestampCalendar.weekYear}"
            }
            PREVIOUS_MONTH -> {
                val aMonthAgo = now.addMonths(-1)
                "month_${aMonthAgo.getMonth() + 1}_${aMonthAgo.getYear()}"
            }
        }
    }

    companion object
}
