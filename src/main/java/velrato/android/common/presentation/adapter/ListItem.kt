package velrato.android.common.presentation.adapter

/** An item of a list screen (a row, a header, a divider ...). */
interface ListItem
