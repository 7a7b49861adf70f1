package velrato.android.common.data.api

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import javax.inject.Inject

/** The sign-in credentials that the app holds for the signed-in user. */
class UserCredentialsProvider @Inject constructor() {

    fun getCredentials(): UserCredentials = UserCredentials(
        VelratoAppBase.prefs.getString(UserDetails.KEY_EMAIL, ""),
        VelratoAppBase.prefs.getString(KEY_PASSWORD, "")
    )

    companion object {
        const val KEY_PASSWORD = "user.password"
    }
}
