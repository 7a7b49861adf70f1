package velrato.android.common.presentation.widget.filterbottomsheet

/** One option of a filter sheet. */
class BottomSheetFilterOptionItem(val id: Long, val title: String, var isSelected: Boolean = false)
