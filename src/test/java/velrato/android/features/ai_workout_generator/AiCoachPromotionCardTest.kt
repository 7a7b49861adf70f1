/*
 * Shows AiCoachPromotionCard through its host activity against a stub backend, and checks where a
 * tap leads and when the card is visible. Each showCard builds a new activity and stores it in
 * activity, so the shadow assertions read the latest screen. The tests change shared preferences
 * and then build a fresh card to see the effect. The cases are: a member's tap opens the chat, a
 * user without a member id gets a toast, and in a club app the card needs the club's option as
 * well as the permission and coaching flags.
 */
package velrato.android.features.ai_workout_generator

import android.app.Activity
import android.view.View
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.backend.StubBackend
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.club.feature.ClubFeatureOption
import velrato.android.features.ai_workout_generator.screen.chat.AiWorkoutChatActivity
import velrato.android.networking.startStubBackend
import velrato.android.virtuagym.presentation.widget.card.explore.aicoach.AiCoachPromotionCard
import velrato.android.virtuagym.presentation.widget.card.explore.aicoach.AiCoachPromotionCardActivity
import velrato.virtuagym.client.android.R

@RunWith(RobolectricTestRunner::class)
class AiCoachPromotionCardTest {

    private lateinit var backend: StubBackend
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        backend = startStubBackend()
    }

    @After
    fun tearDown() = backend.stop()

    private fun showCard(): AiCoachPromotionCard {
        activity = Robolectric.buildActivity(AiCoachPromotionCardActivity::class.java).setup().get()
        // requireViewById throws if the host layout has no view with this id.
        return activity.requireViewById(R.id.aiCoachPromotionCard)
    }

    @Test
    fun aMembersTapOpensTheAiWorkoutChat() {
        showCard().performClick()

        // The chat is started for a result, so it is read from the next activity started for a
        // result, through its intent's component.
        assertEquals(AiWorkoutChatActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component?.className)
    }

    @Test
    fun someoneOutsideAClubGetsAMessageInstead() {
        // Removing the stored member id makes the user count as outside any club for this check.
        VelratoAppBase.getInstance().sharedPreferences.edit().remove(UserDetails.KEY_MEMBER_ID).apply()

        showCard().performClick()

        // No activity is started; the toast text is all the user gets.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals("The AI coach is available to club members.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun inAClubAppTheCardNeedsTheClubsOptionPermissionAndACoachingFeature() {
        val prefs = VelratoAppBase.getInstance().sharedPreferences
        // Club app, AI permission and secondary coaching alone leave the card GONE; the club
        // option below is what makes it visible.
        prefs.edit().putBoolean(ClubFeatures.KEY_CUSTOM_CLUB_APP, true).putBoolean(ClubFeatures.KEY_AI_COACH_ALLOWED, true)
            .putBoolean(ClubFeatures.KEY_SECONDARY_COACHING, true).apply()
        assertEquals(View.GONE, showCard().visibility)

        // The option's preference key is the shared prefix followed by the option's own key.
        prefs.edit().putBoolean(ClubFeatures.KEY_OPTION_PREFIX + ClubFeatureOption.AI_COACH_ON_FITNESS_APP.key, true).apply()
        assertEquals(View.VISIBLE, showCard().visibility)

        // Setting the coach flag as well keeps the card visible.
        prefs.edit().putBoolean(UserDetails.KEY_IS_COACH, true).apply()
        assertEquals(View.VISIBLE, showCard().visibility)
    }
}
