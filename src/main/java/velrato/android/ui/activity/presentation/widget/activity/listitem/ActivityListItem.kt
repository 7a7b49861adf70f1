package velrato.android.ui.activity.presentation.widget.activity.listitem

import velrato.android.common.presentation.adapter.ListItem

/** A row showing one activity: its exercise's name and image, a subtitle (e.g. its sets) and a tag. */
abstract class ActivityListItem : ListItem {
    abstract val name: String
    abstract val coverImage: String
    abstract val subTitle: String?
    open val isPro: Boolean = false
    open val hasNote: Boolean = false

    abstract fun getTagName(): String?
}
