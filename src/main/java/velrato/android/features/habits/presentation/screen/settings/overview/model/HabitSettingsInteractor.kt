package velrato.android.features.habits.presentation.screen.settings.overview.model

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.habits.domain.HabitFactory
import velrato.android.features.habits.domain.db.habit.HabitRepository
import velrato.android.features.habits.domain.db.habit.operation.InsertHabits
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitType
import javax.inject.Inject

/** Reads and changes the settings of the user's habits. */
class HabitSettingsInteractor @Inject constructor(
    val resourceRetriever: ResourceRetriever,
    private val habitRepository: HabitRepository,
    private val habitFactory: HabitFactory,
) {

    /** The habit as set today, else a new one with the type's defaults. */
    suspend fun getHabit(type: HabitType): Habit =
        habitRepository.getHabits(Timestamp.now(), arrayOf(type), null)[type] ?: habitFactory.createHabit(type)

    /** Stores the changed habit as set from today on. */
    suspend fun saveHabit(habit: Habit) {
        InsertHabits(listOf(habit.copy(startDate = Timestamp.today(), isActive = true))).execute()
    }
}
