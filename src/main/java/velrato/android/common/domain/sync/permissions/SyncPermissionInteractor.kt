package velrato.android.common.domain.sync.permissions

import velrato.android.common.domain.UserDetails
import javax.inject.Inject

class SyncPermissionInteractor @Inject constructor(private val userDetails: UserDetails) {

    /** The sync sends and fetches the signed-in user's data: without an account there is none. */
    fun hasSyncPermission(): Boolean = userDetails.isLoggedIn
}
