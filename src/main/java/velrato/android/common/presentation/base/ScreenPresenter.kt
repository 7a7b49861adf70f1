package velrato.android.common.presentation.base

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/** Base of a screen's presenter: its coroutines run on the main thread until the screen is destroyed. */
open class ScreenPresenter {

    val presenterScope = MainScope()

    open fun onDestroy() = presenterScope.cancel()
}
