package velrato.android.features.habits.domain

import velrato.android.features.habits.domain.db.habit.HabitRepository
import javax.inject.Inject

class HabitInteractor @Inject constructor(val habitRepository: HabitRepository)
