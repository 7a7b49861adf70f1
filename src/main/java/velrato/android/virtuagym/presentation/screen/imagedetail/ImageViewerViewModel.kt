package velrato.android.virtuagym.presentation.screen.imagedetail

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow

/** The images to swipe through and the one to open at; the screen only reads them. */
data class ImageViewerState(val images: List<Any>, val initialPage: Int)

class ImageViewerViewModel(private val stateFlow: MutableStateFlow<ImageViewerState>) : ViewModel() {

    val state: ImageViewerState
        get() = stateFlow.value
}
