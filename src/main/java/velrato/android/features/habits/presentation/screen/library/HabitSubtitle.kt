package velrato.android.features.habits.presentation.screen.library

import android.content.Context
import velrato.android.common.extensions.ExtensionsUtils
import velrato.android.features.habits.domain.model.habit.Habit

/** The habit's goal as its card shows it, e.g. "10000 a day". */
fun Habit.subtitle(context: Context): String =
    context.getString(if (isDaily) R.string.habit_goal_daily else R.string.habit_goal_weekly, ExtensionsUtils.formatDecimals(goal, 2))
