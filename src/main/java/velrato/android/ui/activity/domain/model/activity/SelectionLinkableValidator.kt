package velrato.android.ui.activity.domain.model.activity

import javax.inject.Inject

/** Activities can be linked (done as a superset) when at least two are selected. */
class SelectionLinkableValidator @Inject constructor() {
    fun isLinkable(selectedCount: Int) = selectedCount >= 2
}
