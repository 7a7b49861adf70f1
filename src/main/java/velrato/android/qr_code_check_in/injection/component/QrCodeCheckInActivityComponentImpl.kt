/*
 * Wires the QR screen by hand. It builds an interactor and a presenter from the shared common
 * component and sets the presenter on the activity. The registration function maps the component
 * interface to a factory of this class, so the activity gets it from the component provider and
 * calls inject during onCreate.
 */
package velrato.android.qr_code_check_in.injection.component

import velrato.android.common.data.api.UserCredentialsProvider
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.domain.encryption.CryptLib
import velrato.android.common.injection.CommonInjector
import velrato.android.qr_code_check_in.presentation.screen.model.QrCodeGeneratorInteractor
import velrato.android.qr_code_check_in.presentation.screen.presenter.QrCodeGeneratorPresenter
import velrato.android.qr_code_check_in.presentation.screen.view.QrCodeGeneratorActivity

/** Gives the QR screen its presenter, built with the app-wide objects. */
class QrCodeCheckInActivityComponentImpl : QrCodeCheckInActivityComponent {

    override fun inject(activity: QrCodeGeneratorActivity) {
        val common = CommonInjector.commonComponent
        // The interactor is built first because the presenter below receives it. Both get the same
        // user details, resource retriever and context from the common component.
        val interactor = QrCodeGeneratorInteractor().apply {
            userDetails = common.userDetails
            userCredentialsProvider = UserCredentialsProvider()
            context = common.context
            resourceRetriever = common.resourceRetriever
        }
        activity.presenter = QrCodeGeneratorPresenter().apply {
            qrCodeGeneratorInteractor = interactor
            clubRepository = ClubRepository()
            analyticsInteractor = common.analyticsInteractor
            cryptLib = CryptLib()
            primaryColor = PrimaryColor(common.context)
            userDetails = common.userDetails
            resourceRetriever = common.resourceRetriever
            context = common.context
        }
    }
}

/**
 * The registered lambda creates a new implementation each time it is invoked.
 */
fun registerQrCodeCheckInComponents() {
    CommonInjector.getComponentProvider().register(QrCodeCheckInActivityComponent::class) { QrCodeCheckInActivityComponentImpl() }
}
