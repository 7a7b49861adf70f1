package velrato.android.virtuagym.presentation.screen.workout.detail

import androidx.compose.runtime.MutableState
import coil.compose.AsyncImagePainter

/** The image loads' state handler of a list's tiles: an image that fails to load is not asked for again. */
class ListContent(private val imageUrl: MutableState<String>, @Suppress("unused") private val variant: Int) : (AsyncImagePainter.State) -> Unit {
    override fun invoke(state: AsyncImagePainter.State) {
        if (state is AsyncImagePainter.State.Error) imageUrl.value = ""
    }
}
