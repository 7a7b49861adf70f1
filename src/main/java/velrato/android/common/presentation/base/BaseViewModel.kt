package velrato.android.common.presentation.base

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow

/** A screen's view model holding its state in one flow; screens collect it, the model replaces it. */
open class BaseViewModel<S>(val stateFlow: MutableStateFlow<S>) : ViewModel() {

    val state: MutableStateFlow<S>
        get() = stateFlow

    val currentState: S
        get() = stateFlow.value

    fun updateState(newState: S) {
        stateFlow.value = newState
    }

    fun setState(newState: S) = updateState(newState)

    inline fun setState(reduce: S.() -> S) = updateState(stateFlow.value.reduce())

    @Composable
    fun collectState(): S = stateFlow.collectAsState().value
}
