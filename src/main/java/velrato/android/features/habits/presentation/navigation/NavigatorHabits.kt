/*
 * Starts the library, detail and settings activities from the context the navigator was built
 * with. The detail and settings intents carry the habit type's enum name under EXTRA_HABIT_TYPE.
 */
package velrato.android.features.habits.presentation.navigation

import android.content.Context
import android.content.Intent
import velrato.android.common.presentation.navigation.IHabitsNavigator
import velrato.android.features.habits.domain.model.habit.HabitType
import velrato.android.features.habits.presentation.screen.detail.HabitDetailActivity
import velrato.android.features.habits.presentation.screen.library.HabitLibraryActivity
import velrato.android.features.habits.presentation.screen.settings.detail.compose.screen.HabitSettingsDetailActivity
import javax.inject.Inject

/** Opens the habits screens. */
class NavigatorHabits @Inject constructor(private val context: Context) : IHabitsNavigator {

    fun openHabitLibrary() = context.startActivity(Intent(context, HabitLibraryActivity::class.java))

    fun openHabitDetail(type: HabitType) =
        context.startActivity(Intent(context, HabitDetailActivity::class.java).putExtra(EXTRA_HABIT_TYPE, type.name))

    fun openHabitSettings(type: HabitType) =
        context.startActivity(Intent(context, HabitSettingsDetailActivity::class.java).putExtra(EXTRA_HABIT_TYPE, type.name))

    companion object {
        // HabitDetailActivity reads this key and turns the name back into a type with valueOf.
        const val EXTRA_HABIT_TYPE = "habit_type"
    }
}
