package velrato.android.features.vod.presentation.screen.overview.presenter

import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem

/** What the video list is searched and filtered by; with none of it set the collections show instead. */
class VideoWorkoutFilter(
    var query: String? = null,
    var categories: List<BottomSheetFilterOptionItem> = emptyList(),
    var equipmentKeys: List<String> = emptyList(),
) {
    val isEmpty: Boolean
        get() = query.isNullOrBlank() && categories.isEmpty() && equipmentKeys.isEmpty()
}
