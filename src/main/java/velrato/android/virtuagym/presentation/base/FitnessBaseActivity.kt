package velrato.android.virtuagym.presentation.base

import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.base.BaseActivity

/** Base of the fitness screens: the sync bus, resources and the user's details at hand. */
open class FitnessBaseActivity : BaseActivity() {

    val syncBus = SyncBus()

    val resourceRetriever get() = CommonInjector.commonComponent.resourceRetriever

    val userDetails get() = CommonInjector.commonComponent.userDetails
}
