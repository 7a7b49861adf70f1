package velrato.android.ui.activity.presentation.widget.activity.listitem.linked

import velrato.android.common.presentation.adapter.ListItem

/** Activities linked to each other, shown as one group. */
open class LinkedActivitiesListItem<T : LinkableActivityListItem>(val activities: List<T>) : ListItem
