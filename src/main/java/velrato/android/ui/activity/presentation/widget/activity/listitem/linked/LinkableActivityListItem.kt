package velrato.android.ui.activity.presentation.widget.activity.listitem.linked

import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem

/** An activity row that can be linked to the next one (the two are done as a superset). */
abstract class LinkableActivityListItem : ActivityListItem() {
    abstract val isLinkedToNext: Boolean
}
