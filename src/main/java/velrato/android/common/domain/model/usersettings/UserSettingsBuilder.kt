package velrato.android.common.domain.model.usersettings

/** Collects the options of a UserSettings one by one. */
class UserSettingsBuilder {

    val options = linkedMapOf<UserSettings.UserSettingsOption, Int>()

    fun put(option: UserSettings.UserSettingsOption, value: Int) {
        options[option] = value
    }
}
