package velrato.android.ui.activity.presentation.widget.activity.listitem

import javax.inject.Inject

/** Passed to the workout editor, whose days interactor links the activities; no member is called. */
class ActivityListItemLinkInteractor @Inject constructor()
