package velrato.android.features.progress.presentation.screen.overview.metrics.presenter

import androidx.annotation.StringRes
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.progress.R
import java.util.concurrent.TimeUnit

/** The time frames the progress overview can show, and the one selected (the last month at first). */
class TimeFrameSelector(private val resourceRetriever: ResourceRetriever) {

    enum class TimeFrame(@StringRes val titleResId: Int, val days: Long?) {
        WEEK(R.string.progress_time_frame_week, 7),
        MONTH(R.string.progress_time_frame_month, 30),
        QUARTER(R.string.progress_time_frame_quarter, 91),
        YEAR(R.string.progress_time_frame_year, 365),
        ALL(R.string.progress_time_frame_all, null),
    }

    private var selectedIndex = TimeFrame.MONTH.ordinal

    fun getTimeFrames(): List<String> = TimeFrame.entries.map { resourceRetriever.getString(it.titleResId) }

    fun getSelectedIndex(): Int = selectedIndex

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
    }

    /** The start of the selected time frame, counted back from [now]. */
    fun getStart(now: Timestamp): Timestamp =
        TimeFrame.entries[selectedIndex].days?.let { Timestamp.fromMillis(now.getMillis() - TimeUnit.DAYS.toMillis(it)) }
            ?: Timestamp.fromLong(0)
}
