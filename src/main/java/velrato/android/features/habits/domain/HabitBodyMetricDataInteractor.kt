package velrato.android.features.habits.domain

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricRepository
import javax.inject.Inject

class HabitBodyMetricDataInteractor @Inject constructor(
    private val bodyMetricRepository: BodyMetricRepository,
    private val userDetails: UserDetails,
) {

    /**
     * One entry per week start with a body metric of [bodyMetricType] logged since [startDate]
     * (seconds); when userId is null the signed-in user's id is used.
     */
    suspend fun getStreakWeeksToFixByBodyMetrics(startDate: Long, bodyMetricType: String, userId: Int?): List<Timestamp> =
        bodyMetricRepository.getBodyMetricTimestamps(bodyMetricType, Timestamp.fromLong(startDate), userId ?: userDetails.userId)
            .map { it.startOfWeek() }
            .distinct()
}
