/*
 * Builds the fitpoints activity component by asking the common component provider for the
 * component registered under FitpointsActivityComponent for a given activity.
 */
package velrato.android.features.fitpoints.injection

import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.features.fitpoints.injection.component.FitpointsActivityComponent

class InjectorFitpoints {
    companion object {
        fun createComponent(activity: BaseActivity): FitpointsActivityComponent {
            // The result is cast with as, so the provider must return a FitpointsActivityComponent
            // for this key or the cast throws.
            return CommonInjector.getComponentProvider()
                .getActivityComponent(FitpointsActivityComponent::class, activity) as FitpointsActivityComponent
        }
    }
}
