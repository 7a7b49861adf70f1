package velrato.android.features.devices.presentation.widget.fitzone.selection.model

import javax.inject.Inject

/** The Fitzones that the selection sheet lists. */
class FitzoneSelectionItemInteractor @Inject constructor()
