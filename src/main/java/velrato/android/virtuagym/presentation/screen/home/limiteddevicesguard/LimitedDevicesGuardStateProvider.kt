/*
 * Injectable holder whose UserMapper is field-injected after construction, so reading it before
 * injection throws.
 */
package velrato.android.virtuagym.presentation.screen.home.limiteddevicesguard

import velrato.android.common.domain.model.user.UserMapper
import javax.inject.Inject

class LimitedDevicesGuardStateProvider @Inject constructor() {
    @Inject
    lateinit var userMapper: UserMapper
}
