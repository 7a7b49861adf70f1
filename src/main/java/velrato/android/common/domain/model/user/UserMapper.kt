package velrato.android.common.domain.model.user

import javax.inject.Inject

/** Maps the user's account as the backend sends it; the limited devices guard holds one. */
class UserMapper @Inject constructor()
