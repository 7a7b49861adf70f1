/*
 * Card that promotes the AI workout chat. isAvailable decides from app type, role and club options
 * whether it applies, inject fills the dependencies and inflates the layout, and initView attaches
 * that layout. The card and the optional button both lead to onCardClick, which logs an analytics
 * event and then either shows a message or opens AiWorkoutChatActivity.
 */
package velrato.android.virtuagym.presentation.widget.card.explore.aicoach

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.compose.runtime.internal.StabilityInferred
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.club.feature.ClubFeatureOption
import velrato.android.common.extensions.applyStyledAttributes
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.setOnClick
import velrato.android.common.extensions.visible
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.features.ai_workout_generator.screen.chat.AiWorkoutChatActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.AiCoachPromotionCardBinding
import javax.inject.Inject

@StabilityInferred(parameters = 0)
class AiCoachPromotionCard(context: Context, attrs: AttributeSet) : BaseCardView(
    context, attrs
) {

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var clubFeatures: ClubFeatures

    /**
     * Assigned only in inject, and it is lateinit, so initView and setDescriptionRes throw if they
     * run before inject.
     */
    private lateinit var binding: AiCoachPromotionCardBinding

    private var isInitialized = false

    init {
        attrs.applyStyledAttributes(context, R.styleable.AiCoachPromotionCard) { typedArray ->
            typedArray.getColor(R.styleable.AiCoachPromotionCard_icon_color, accentColor.getColor())
            typedArray.getColor(R.styleable.AiCoachPromotionCard_text_color, accentColor.getColor())
        }
    }

    override fun inject() {
        Injector.viewComponent(this).injectAiCoachPromotionCard(this)

        binding = AiCoachPromotionCardBinding.inflate(LayoutInflater.from(context))
    }

    override fun onStart() {
        // Not implemented
    }

    override fun initView() {
        setContentView(binding.root)

        // Coaches have the image view hidden; all other users keep it as laid out.
        if (userDetails.isCoach()) {
            binding.image.gone()
        }
        setCardClickListener { onCardClick() }
    }

    @Suppress("RedundantIf")
    override fun isAvailable(): Boolean {
        // Outside a club app the card is always available. Inside one, coaches depend only on
        // AI_COACH_ON_COACH_APP, queried with true. Other users need AI_COACH_ON_FITNESS_APP
        // (queried with false), isAiCoachAllowed, and at least one of the primary or secondary
        // coaching features.
        if (userDetails.isClubApp()) {
            if (userDetails.isCoach()) {
                return clubFeatures.isOptionEnabled(ClubFeatureOption.AI_COACH_ON_COACH_APP, true)
            } else {
                return clubFeatures.isOptionEnabled(ClubFeatureOption.AI_COACH_ON_FITNESS_APP, false) && clubFeatures.isAiCoachAllowed() && (clubFeatures.hasPrimaryCoachingFeature() || clubFeatures.hasSecondaryCoachingFeature())
            }
        } else return true
    }

    /**
     * Reveals the button with the given string resource in the accent color; its click runs the
     * same onCardClick as the card, so both paths log the same event.
     */
    fun setDescriptionRes(descriptionRes: Int) {
        with(binding) {
            button.visible()
            button.setText(descriptionRes)
            button.setTextColor(accentColor.getColor())
            button.setOnClick { onCardClick() }
        }
    }

    fun onCardClick() {
        val eventBuilder = AnalyticsParameterBuilder(null).apply {
            add(AnalyticsParameterEvent.CONTENT_TYPE, "ai_coach")
        }
        // Tracked before the branch below, so every click is logged whether or not the chat opens.
        analyticsInteractor.trackEvent(AnalyticsEvent.ACTION_EXPLORE_ITEM_CLICK, eventBuilder)

        // Only users who are neither club members nor coaches get the message; a coach who is not
        // a member still opens the chat.
        if (!userDetails.isClubMember() && !userDetails.isCoach()) {
            navigator.showMessage(2131951779)
        } else {
            val intent = Intent(
                navigator.activity,
                AiWorkoutChatActivity::class.java
            )
            navigator.startActivityForResult(intent, 22, ActivityTransition.PUSH_IN_FROM_RIGHT)
        }
    }

    companion object
}
