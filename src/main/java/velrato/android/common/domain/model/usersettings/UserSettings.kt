package velrato.android.common.domain.model.usersettings

import velrato.android.common.domain.sync.base.SyncableObject

/** The user's settings that the backend keeps, each option with its value. */
class UserSettings(val options: Map<UserSettingsOption, Int>) : SyncableObject() {

    enum class UserSettingsOption {
        ADD_NUTRITION_EXERCISE_CALORIES,
        AVATAR_TYPE,
    }
}
