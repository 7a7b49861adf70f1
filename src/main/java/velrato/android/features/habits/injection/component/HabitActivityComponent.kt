/*
 * Declares injection for the three habit activity screens. HabitComponentsImpl implements it, and
 * registerHabitComponents binds it to a factory that casts the host to Context.
 */
package velrato.android.features.habits.injection.component

import velrato.android.features.habits.presentation.screen.detail.HabitDetailActivity
import velrato.android.features.habits.presentation.screen.library.HabitLibraryActivity
import velrato.android.features.habits.presentation.screen.settings.detail.compose.screen.HabitSettingsDetailActivity

/** Injects the habits' screens. */
interface HabitActivityComponent {
    fun inject(activity: HabitDetailActivity)
    fun inject(activity: HabitLibraryActivity)
    fun inject(activity: HabitSettingsDetailActivity)
}
