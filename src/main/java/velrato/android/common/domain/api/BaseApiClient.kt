package velrato.android.common.domain.api

import javax.inject.Inject

/** The v0 API client that the stream screens hand on. */
class BaseApiClient @Inject constructor()
