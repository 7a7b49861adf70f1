/*
 * Holds the training settings: the coach voice, the display density and three switches, each
 * stored in AppPreferences under its own training key and read back once when the view model is
 * built. SettingsTrainingViewModel builds its first state from the stored values, with true or
 * FEMALE when nothing is stored. Each setter writes the preference first and then passes a copy of
 * the state with the new value to updateState, so storage and state agree after every call.
 * Display density is kept apart through DisplayDensityInteractor and is not part of
 * SettingsTrainingState.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.training

import androidx.annotation.StringRes
import velrato.android.common.AppPreferences
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.virtuagym.R
import kotlinx.coroutines.flow.MutableStateFlow

/** The voice the workout coach speaks with; OFF is no coach. */
enum class CoachGender(@StringRes val nameResId: Int) {
    /**
     * Entry order matters because the choice screen lists the entries in this order and maps a
     * tapped row back with entries[index]. The stored value is the constant's name, so renaming a
     * constant makes valueOf throw IllegalArgumentException for values already stored.
     */
    OFF(R.string.workout_coach_off),
    FEMALE(R.string.workout_coach_female),
    MALE(R.string.workout_coach_male),
}

/** How much of a workout the workout screen shows at once. */
enum class DisplayDensity(@StringRes val nameResId: Int) {
    COMFORTABLE(R.string.display_density_comfortable),
    COMPACT(R.string.display_density_compact),
}

/** Keeps the workout screen's display density in the preferences. */
class DisplayDensityInteractor(private val prefs: AppPreferences) {

    /**
     * Stored by name, and COMFORTABLE is returned when nothing is stored. A stored name that
     * matches no constant makes valueOf throw IllegalArgumentException.
     */
    fun getDisplayDensity(): DisplayDensity = DisplayDensity.valueOf(prefs.getString(KEY, DisplayDensity.COMFORTABLE.name))

    fun setDisplayDensity(density: DisplayDensity) = prefs.putString(KEY, density.name)

    private companion object {
        const val KEY = "training.display_density"
    }
}

data class SettingsTrainingState(
    val isVoiceCoachEnabled: Boolean,
    val isKeepScreenOnEnabled: Boolean,
    val isBeepsEnabled: Boolean,
    val coachGender: CoachGender,
) {
    /**
     * Derived from the gender alone, not from isVoiceCoachEnabled, so OFF gives false whatever
     * that switch holds.
     */
    val isCoachEnabled: Boolean
        get() = coachGender != CoachGender.OFF
}

/** Shared by the training settings screens; every change is stored at once. */
class SettingsTrainingViewModel(
    private val prefs: AppPreferences,
    val displayDensityInteractor: DisplayDensityInteractor,
) : BaseViewModel<SettingsTrainingState>(
    MutableStateFlow(
        SettingsTrainingState(
            isVoiceCoachEnabled = prefs.getBoolean(KEY_VOICE_COACH, true),
            isKeepScreenOnEnabled = prefs.getBoolean(KEY_KEEP_SCREEN_ON, true),
            isBeepsEnabled = prefs.getBoolean(KEY_BEEPS, true),
            coachGender = CoachGender.valueOf(prefs.getString(KEY_COACH_GENDER, CoachGender.FEMALE.name)),
        )
    )
) {

    fun setVoiceCoachEnabled(enabled: Boolean) {
        prefs.putBoolean(KEY_VOICE_COACH, enabled)
        updateState(currentState.copy(isVoiceCoachEnabled = enabled))
    }

    fun setKeepScreenOnEnabled(enabled: Boolean) {
        prefs.putBoolean(KEY_KEEP_SCREEN_ON, enabled)
        updateState(currentState.copy(isKeepScreenOnEnabled = enabled))
    }

    fun setBeepsEnabled(enabled: Boolean) {
        prefs.putBoolean(KEY_BEEPS, enabled)
        updateState(currentState.copy(isBeepsEnabled = enabled))
    }

    fun setCoachGender(gender: CoachGender) {
        prefs.putString(KEY_COACH_GENDER, gender.name)
        updateState(currentState.copy(coachGender = gender))
    }

    companion object {
        const val KEY_VOICE_COACH = "training.voice_coach"
        const val KEY_KEEP_SCREEN_ON = "training.keep_screen_on"
        const val KEY_BEEPS = "training.beeps"
        const val KEY_COACH_GENDER = "training.coach_gender"
    }
}
