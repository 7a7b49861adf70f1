/*
 * Keeps the permission screen state in a StateFlow and changes only its result string. skip marks
 * the result "skipped" and saves that to the preferences. requestPermission asks for
 * POST_NOTIFICATIONS and stores "granted" or "denied" from the callback. The activity, navigators
 * and club features are kept as properties but are not read by these methods.
 */
package velrato.android.features.notifications.presentation

import android.Manifest
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.features.notifications.model.NotificationPermissionState
import velrato.android.virtuagym.presentation.navigation.Navigator
import kotlinx.coroutines.flow.MutableStateFlow

class NotificationPermissionViewModel(
    initialState: NotificationPermissionState,
    val activity: NotificationPermissionActivity,
    val permissionRequester: PermissionRequester,
    val proNavigator: Navigator,
    val homeNavigator: Navigator,
    val clubFeatures: ClubFeatures
) : BaseViewModel<NotificationPermissionState>(MutableStateFlow(initialState)) {

    val onProClicked: () -> Unit = {}

    fun skip() {
        // copy keeps the user flags and replaces only the result, for example turning a "none"
        // state into "skipped".
        val currentState = stateFlow.value.copy(permissionResult = "skipped")
        updateState(currentState)
        // Only this path persists the result; granted and denied are held in the state alone.
        VelratoAppBase.getPrefs().setString("notification_permission", "skipped")
    }

    /** Asks for the notification permission; the answer, granted or denied, moves the user on. */
    fun requestPermission() {
        permissionRequester.requestPermission(Manifest.permission.POST_NOTIFICATIONS) { granted ->
            updateState(stateFlow.value.copy(permissionResult = if (granted) "granted" else "denied"))
        }
    }
}
