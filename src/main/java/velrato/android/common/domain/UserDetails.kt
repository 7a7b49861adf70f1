package velrato.android.common.domain

import javax.inject.Inject

/** The signed-in user's details. */
class UserDetails @Inject constructor()
