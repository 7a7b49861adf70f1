package velrato.android.common.data.activity

import velrato.android.common.data.unit.Timestamp
import java.io.Serializable

/** What a screen changed in the diary: the day, how the diary shows it, and an activity it need not reload. */
data class DiaryModifiedActivitiesData(
    val timestamp: Timestamp,
    val viewType: DiaryViewType,
    val excludedActivityId: Long,
) : Serializable
