package velrato.android.settings.bottomsheet

/** One choice of a settings sheet: its stored value and the text shown for it. */
data class SimpleListItem(val value: Int, val title: String)
