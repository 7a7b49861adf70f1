package velrato.android.virtuagym.presentation.widget.card.explore.aicoach

import android.os.Bundle
import velrato.android.common.presentation.base.BaseActivity
import velrato.virtuagym.client.android.R

/** Hosts the AI coach card, as the explore screen's card list does; a tap opens the AI chat for a member. */
class AiCoachPromotionCardActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ai_coach_promotion_card)
        requireViewById<AiCoachPromotionCard>(R.id.aiCoachPromotionCard).setDescriptionRes(R.string.ai_coach_promotion_description)
    }
}
