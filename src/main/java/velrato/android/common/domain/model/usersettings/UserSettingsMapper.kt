package velrato.android.common.domain.model.usersettings

import velrato.android.common.domain.UserDetails
import javax.inject.Inject

/** Maps the user's settings; holds the user's details they are read from. */
class UserSettingsMapper @Inject constructor(val userDetails: UserDetails)
