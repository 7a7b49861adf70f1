/*
 * Drives AiWorkoutChatActivity through ScreensRule, which opens screens and supplies the stub
 * backend. The tests read the view model's state for what the screen does not show as text. The
 * stub's answers echo the message and the chosen level, so the tests can check the equipment
 * filter, difficulty scaling, stopping a generation, and the network and connection dialogs.
 * Answers arrive off the main thread, so the tests idle in bounded loops while isLoading holds.
 */
package velrato.android.features.ai_workout_generator

import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.features.ai_workout_generator.screen.chat.AiWorkoutChatActivity
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatViewModel
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatViewModel.DialogState
import velrato.android.networking.setOnline
import velrato.android.launcher.ScreensRule
import velrato.android.launcher.click
import velrato.android.launcher.idleScreens
import velrato.android.launcher.texts
import velrato.android.launcher.type

@RunWith(RobolectricTestRunner::class)
class AiWorkoutChatTest {

    @get:Rule
    val screens = ScreensRule()
    /**
     * A getter, so it reads the rule's backend when a test runs, after the rule has been applied,
     * rather than when the test instance is built.
     */
    private val backend get() = screens.backend

    private fun launch(): AiWorkoutChatActivity =
        screens.open(AiWorkoutChatActivity::class.java)

    private fun AiWorkoutChatActivity.viewModel() = ViewModelProvider(this)[AiWorkoutChatViewModel::class.java]

    @Test
    fun sendsAMessageWithTheChosenEquipmentAndShowsTheGeneratedWorkout() {
        val activity = launch()
        // The equipment sheet is a LinearLayout whose first child is the first equipment checkbox
        // and whose last child is the confirming button.
        activity.click("Any equipment")
        val sheet = activity.filterEquipmentBottomSheetFragment.requireView() as LinearLayout
        (sheet.getChildAt(0) as CheckBox).isChecked = true
        (sheet.getChildAt(sheet.childCount - 1) as Button).performClick()
        idleScreens()

        activity.type("A short full body workout")
        activity.click("send_message")
        // At most 10 idle rounds while loading; the assertion below fails if the answer has not
        // arrived by then.
        repeat(10) { if (activity.viewModel().currentState.isLoading) idleScreens() }

        assertTrue(
            activity.texts().toString(),
            activity.texts().containsAll(
                listOf("Dumbbells", "A short full body workout", "Here is a novice workout for: A short full body workout", "Novice workout", "Squats: 2 × 10", "Dumbbells rows: 2 × 10")
            )
        )
    }

    @Test
    fun aHarderDifficultyGivesMoreSetsAndReps() {
        val activity = launch()
        val viewModel = activity.viewModel()
        // The level is set through the state rather than the UI.
        viewModel.updateState(viewModel.currentState.copy(selectedLevel = Difficulty.ADVANCED))
        activity.type("Legs")
        activity.click("send_message")
        repeat(10) { if (viewModel.currentState.isLoading) idleScreens() }
        // ADVANCED turns novice's 2 × 10 into 4 × 14.
        assertTrue(activity.texts().contains("Squats: 4 × 14"))
    }

    @Test
    fun stopsAGenerationUnderWay() {
        // The stub holds its answer 1.5 s, so generation is still running when stop is clicked.
        backend.aiAnswerDelayMillis = 1500
        val activity = launch()
        activity.type("Arms")
        activity.click("send_message")
        assertTrue(activity.viewModel().currentState.isGenerating)

        activity.click("stop_generation")
        // Sleeping past the 1.5 s delay lets the late answer arrive. After a stop it is not added,
        // so only the user's message remains.
        Thread.sleep(1600)
        idleScreens()
        val state = activity.viewModel().currentState
        assertFalse(state.isGenerating)
        assertEquals(listOf("Arms"), state.messages.map { it.text })
    }

    @Test
    fun asksForANetworkAndReportsAnUnreachableCoach() {
        // Offline at launch gives the blocking dialog, and onRetry once online clears it.
        setOnline(false)
        val offline = launch()
        assertEquals(DialogState.NETWORK_REQUIRED_BLOCKING, offline.viewModel().currentState.dialogState)
        setOnline(true)
        offline.viewModel().onRetry(offline)
        assertEquals(null, offline.viewModel().currentState.dialogState)

        val activity = launch()
        // Going offline only before a send gives the non-blocking dialog instead.
        setOnline(false)
        activity.type("Core")
        activity.click("send_message")
        val viewModel = activity.viewModel()
        assertEquals(DialogState.NETWORK_REQUIRED_NON_BLOCKING, viewModel.currentState.dialogState)
        setOnline(true)
        viewModel.onRetryNonBlocking()
        // Idles while loading or until the answer joins the user's message, bounded at 10 rounds.
        repeat(10) { if (viewModel.currentState.isLoading || viewModel.currentState.messages.size < 2) idleScreens() }
        assertEquals(2, viewModel.currentState.messages.size)

        // With the backend stopped, the next send ends in AI_CONNECTION_ERROR and neither the
        // message nor an answer is added, so the count stays at 2.
        backend.stop()
        activity.type("Back")
        activity.click("send_message")
        repeat(10) { if (viewModel.currentState.isLoading) idleScreens() }
        assertEquals(DialogState.AI_CONNECTION_ERROR, viewModel.currentState.dialogState)
        assertEquals(2, viewModel.currentState.messages.size)
    }
}
