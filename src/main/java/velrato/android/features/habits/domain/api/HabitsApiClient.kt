package velrato.android.features.habits.domain.api

import retrofit2.http.GET
import retrofit2.http.Query

/** The user's habit settings as the backend keeps them. */
interface HabitsApiClient {

    @GET("v1/habits")
    suspend fun getHabits(@Query("user_id") userId: Int): List<HabitJsonModel>
}

/** A habit setting: [start_date] in seconds, [active_days] as Calendar.DAY_OF_WEEK values. */
data class HabitJsonModel(
    val type: String,
    val goal: Float,
    val is_daily: Boolean,
    val is_active: Boolean,
    val start_date: Long,
    val active_days: List<Int>,
)
