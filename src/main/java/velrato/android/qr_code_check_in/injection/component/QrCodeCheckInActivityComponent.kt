/*
 * Activity-scoped Dagger component that injects QrCodeGeneratorActivity; it lists no modules, so
 * its bindings come from @Inject constructors.
 */
package velrato.android.qr_code_check_in.injection.component

import dagger.Component
import velrato.android.common.injection.scope.ActivityScope
import velrato.android.qr_code_check_in.presentation.screen.view.QrCodeGeneratorActivity

@ActivityScope
@Component
interface QrCodeCheckInActivityComponent {
    fun inject(activity: QrCodeGeneratorActivity)
}
