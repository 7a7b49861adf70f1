/*
 * Sets up the AI workout chat screen. The view model is built through a factory that takes the
 * chat API client and the network detector from the common injection component. onCreate then
 * draws AiWorkoutChatScreen in the app theme, passing brand colours and an image loader for the
 * microservices base URL. The two listener classes turn the equipment filter sheet's apply and
 * cancel callbacks into plain lambdas.
 */
package velrato.android.features.ai_workout_generator.screen.chat

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.screen.equipmentfilter.presenter.EquipmentFilterSetup
import velrato.android.common.presentation.screen.equipmentfilter.view.FilterEquipmentBottomSheetFragment
import velrato.android.compose.theme.FitnessAppTheme
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatViewModel
import velrato.android.features.ai_workout_generator.screen.chat.view.AiWorkoutChatScreen
import velrato.android.networking.api.ApiResourcesMicroservices

/** Hosts the AI workout chat (opened by AiCoachPromotionCard). */
class AiWorkoutChatActivity : BaseActivity() {

    /**
     * One filter sheet instance is created with each activity and kept for that activity's
     * lifetime.
     */
    val filterEquipmentBottomSheetFragment = FilterEquipmentBottomSheetFragment()

    /**
     * viewModels keeps the same instance across configuration changes, so this factory block runs
     * only when no view model exists yet.
     */
    private val viewModel: AiWorkoutChatViewModel by viewModels {
        val common = CommonInjector.commonComponent
        viewModelFactory { initializer { AiWorkoutChatViewModel(common.retrofitApiClient.aiWorkoutChatApiClient, common.networkDetector) } }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Brand colours and the image loader are created from this activity once per onCreate and
        // passed down, not rebuilt on each recomposition.
        val primaryColor = PrimaryColor(this)
        val accentColor = AccentColor(this)
        val imageLoader = ImageLoader(ApiResourcesMicroservices.getApiBaseUrl())
        setContent {
            FitnessAppTheme {
                AiWorkoutChatScreen(viewModel, primaryColor, accentColor, imageLoader)
            }
        }
    }
}

/**
 * Passes no part of the applied setup on; the view model reads the selection from its own shared
 * setup instead.
 */
class AiWorkoutChatActivityShowEquipmentFilterListener(private val onApplied: () -> Unit) : FilterEquipmentBottomSheetFragment.Listener {
    override fun onEquipmentFilterApplied(setup: EquipmentFilterSetup) = onApplied()
}

class AiWorkoutChatActivityShowEquipmentFilterCancelListener(private val onCancelled: () -> Unit) : FilterEquipmentBottomSheetFragment.CancelListener {
    override fun onEquipmentFilterCancelled() = onCancelled()
}
