package velrato.android.ui.activity.domain.model.activity

import javax.inject.Inject

/** Passed to the workout editor, which stores its activities through its own model; no member is called. */
class ActivityEditableDataSaveInteractor @Inject constructor()
