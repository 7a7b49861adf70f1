package velrato.android.features.devices.presentation.widget.fitzone.selection.presenter

import javax.inject.Inject

/** Drives the Fitzone selection sheet. */
class FitzoneSelectionPresenter @Inject constructor()
