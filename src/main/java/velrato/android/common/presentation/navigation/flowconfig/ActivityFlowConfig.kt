package velrato.android.common.presentation.navigation.flowconfig

import java.io.Serializable

/** How an exercise screen opens: with a toolbar and its title, editable or read-only. */
data class ActivityFlowConfig(val hasToolbar: Boolean, val titleResId: Int, val isEditable: Boolean) : Serializable {

    class Builder {
        var hasToolbar = false
        var titleResId = 0
        var isEditable = true

        fun build() = ActivityFlowConfig(hasToolbar, titleResId, isEditable)
    }
}
