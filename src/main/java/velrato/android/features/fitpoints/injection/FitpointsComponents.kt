package velrato.android.features.fitpoints.injection

import android.app.Activity
import velrato.android.common.injection.CommonInjector
import velrato.android.features.fitpoints.injection.component.FitpointsActivityComponent
import velrato.android.features.fitpoints.injection.component.FitpointsActivityComponentImpl

/** Tells the composition root how to build the fitpoints screens' component. */
fun registerFitpointsComponents() {
    CommonInjector.getComponentProvider().register(FitpointsActivityComponent::class) { host ->
        FitpointsActivityComponentImpl(host as Activity)
    }
}
