package thumbnail

import androidx.compose.runtime.MutableState
import coil.compose.AsyncImagePainter
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem

/** When a thumbnail fails to load, loads the item's image as it is stored instead. */
class StateResetAction(
    private val item: ActivityListItem,
    private val imageUrl: MutableState<String>,
) : (AsyncImagePainter.State.Error) -> Unit {
    override fun invoke(error: AsyncImagePainter.State.Error) {
        imageUrl.value = item.coverImage
    }
}
