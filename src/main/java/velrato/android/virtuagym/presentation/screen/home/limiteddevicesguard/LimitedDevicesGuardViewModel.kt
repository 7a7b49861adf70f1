/*
 * Wraps a given LimitedDevicesGuardState in a new MutableStateFlow passed to BaseViewModel, and
 * exposes the external action handler and navigator as public properties.
 */
package velrato.android.virtuagym.presentation.screen.home.limiteddevicesguard

import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.virtuagym.presentation.navigation.Navigator
import kotlinx.coroutines.flow.MutableStateFlow

class LimitedDevicesGuardViewModel(
    state: LimitedDevicesGuardState,
    val externalActionHandler: ExternalActionHandler,
    val navigator: Navigator,
) : BaseViewModel<LimitedDevicesGuardState>(MutableStateFlow(state))
