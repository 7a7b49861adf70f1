package velrato.android.features.habits.domain

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitType
import javax.inject.Inject

class HabitFactory @Inject constructor(private val userDetails: UserDetails) {

    /** A daily habit of the signed-in user with the type's default goal, starting today. */
    fun createHabit(type: HabitType): Habit = Habit(
        type = type,
        key = type.technicalValue,
        goal = type.defaultGoal,
        isDaily = true,
        userId = userDetails.userId,
        startDate = Timestamp.today(),
    )
}
