package velrato.android.features.devices.domain.model.onyx.model

import javax.inject.Inject

/** The NeoHealth Onyx scale; the profile's performance tab hands it on. */
class NeoHealthOnyx @Inject constructor()
