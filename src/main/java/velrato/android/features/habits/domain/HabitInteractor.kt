package velrato.android.features.habits.domain

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.features.habits.domain.db.habit.HabitRepository
import velrato.android.features.habits.domain.db.habitstreak.models.HabitWaterUnit
import velrato.android.features.habits.domain.model.habit.HabitType
import javax.inject.Inject
import kotlinx.coroutines.runBlocking

class HabitInteractor @Inject constructor(val habitRepository: HabitRepository) {

    /** Whether the user has a habit switched on today. */
    fun isEnabledForUser(userId: Long): Boolean = runBlocking {
        habitRepository.getHabits(Timestamp.now(), HabitType.entries.toTypedArray(), userId.toInt()).values.any { it.isActive }
    }

    /** What one tap on plus or minus changes a logged habit by: the chosen water unit, else one. */
    fun getIncrementAmount(habitType: HabitType): Float =
        if (habitType == HabitType.WATER) HabitWaterUnit.selected(VelratoAppBase.prefs).liters else 1f
}
