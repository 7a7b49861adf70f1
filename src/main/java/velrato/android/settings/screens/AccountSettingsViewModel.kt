package velrato.android.settings.screens

import velrato.android.common.AppPreferences
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow

/** The account settings' dialogs and sheets; at most one is open. */
enum class AccountDialog { NONE, EDIT_NAME, GENDER, HEIGHT_UNIT, WEIGHT_UNIT, LOG_OUT }

/** gender: 0 male, 1 female, 2 other; heightUnit: 0 cm, 1 ft; weightUnit: 0 kg, 1 lbs. */
data class AccountSettingsState(
    val firstName: String,
    val lastName: String,
    val gender: Int,
    val heightUnit: Int,
    val weightUnit: Int,
    val openDialog: AccountDialog = AccountDialog.NONE,
)

/** The user's name, gender and units, kept in the preferences where the account's details are. */
class AccountSettingsViewModel(private val prefs: AppPreferences) : BaseViewModel<AccountSettingsState>(
    MutableStateFlow(
        AccountSettingsState(
            firstName = prefs.getString(UserDetails.KEY_FIRST_NAME, ""),
            lastName = prefs.getString(UserDetails.KEY_LAST_NAME, ""),
            gender = prefs.getInt(UserDetails.KEY_GENDER),
            heightUnit = prefs.getInt(KEY_HEIGHT_UNIT),
            weightUnit = prefs.getInt(UserDetails.KEY_WEIGHT_UNIT),
        )
    )
) {

    fun openDialog(dialog: AccountDialog) = updateState(currentState.copy(openDialog = dialog))

    fun saveName(firstName: String, lastName: String) {
        prefs.putString(UserDetails.KEY_FIRST_NAME, firstName)
        prefs.putString(UserDetails.KEY_LAST_NAME, lastName)
        updateState(currentState.copy(firstName = firstName, lastName = lastName, openDialog = AccountDialog.NONE))
    }

    fun selectGender(gender: Int) {
        prefs.putInt(gender, UserDetails.KEY_GENDER)
        updateState(currentState.copy(gender = gender, openDialog = AccountDialog.NONE))
    }

    fun selectHeightUnit(unit: Int) {
        prefs.putInt(unit, KEY_HEIGHT_UNIT)
        updateState(currentState.copy(heightUnit = unit, openDialog = AccountDialog.NONE))
    }

    fun selectWeightUnit(unit: Int) {
        prefs.putInt(unit, UserDetails.KEY_WEIGHT_UNIT)
        updateState(currentState.copy(weightUnit = unit, openDialog = AccountDialog.NONE))
    }

    /** Sign-in is a service of its own: logging out here forgets the account the app holds. */
    fun logOut() = prefs.sharedPreferences.edit().clear().apply()

    companion object {
        const val KEY_HEIGHT_UNIT = "user.height_unit"
    }
}
