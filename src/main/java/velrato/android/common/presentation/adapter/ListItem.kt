package velrato.android.common.presentation.adapter

/** An item of a list screen; each kind of row is its own implementation. */
interface ListItem
