/*
 * Shows a blurred custom bottom sheet that promotes a feature. Once its view exists, it injects
 * its dependencies, binds the action button and records in the shared preferences that the
 * promotion has been shown. The dialog is built in onCreateDialog before any view is inflated, so
 * the injected interactor and the button can only be used from onViewCreated onward.
 */
package velrato.android.features.heartrate.presentation.widget.fitzone.promotion

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.home.PromotionInteractor
import velrato.android.common.extensions.hideIcon
import velrato.android.common.extensions.setOnSingleClickListener
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.widget.bottomsheet.CustomBottomSheetDialog
import velrato.android.common.presentation.widget.button.BrandAwareRaisedButton
import velrato.android.features.heartrate.R
import velrato.android.features.heartrate.injection.HeartRateFragmentComponent
import javax.inject.Inject

class FitzonePromotionBottomSheetFragment : BottomSheetDialogFragment() {

    @Inject
    lateinit var homePromotionInteractor: PromotionInteractor
    /**
     * Bound in onViewCreated; because it is lateinit, reading it before then throws.
     */
    lateinit var actionButton: BrandAwareRaisedButton

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return CustomBottomSheetDialog(requireContext(), R.style.Velrato_StatsPerformance_BottomSheet).apply {
            useBlurBackStyling()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.bottom_sheet_fitzone_promotion, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injection runs here, after the view is created, so homePromotionInteractor stays unset
        // until this line has run.
        CommonInjector.getComponentProvider().getFragmentComponent(HeartRateFragmentComponent::class, this).inject(this)

        actionButton = view.requireViewById(R.id.action_button)

        // Fails fast when the interactor was not injected.
        homePromotionInteractor
        // Written each time the view is created, so reopening the sheet sets the same key to true
        // again.
        VelratoAppBase.prefs.putBoolean("profile.fitzone_promotion_shown", true)
        // The button shows only its label, with its icon hidden.
        actionButton.hideIcon()
        actionButton.setOnSingleClickListener {
        }
    }
}
