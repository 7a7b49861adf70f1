/*
 * Runs CreditDetailActivity against a stub backend. It reads the screen through the launcher
 * helpers texts, click and type, and reaches into CreditDetailViewModel for state the UI does not
 * show as text. launch records each controller for tearDown and idles while the view model reports
 * loading. The tests cover changing the balance with a note, the balance preview's limits, an
 * unlimited credit, an offline retry, a save refused after a change made elsewhere, and the exit
 * confirmation. Saves reach the stub backend, so a screen launched later in the same test sees
 * them.
 */
package velrato.android.credit_history

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import stubs.backend.StubBackend
import velrato.android.credit_history.screen.credits.CreditDetailActivity
import velrato.android.credit_history.screen.credits.model.CreditDetailViewModel
import velrato.android.networking.setOnline
import velrato.android.networking.startStubBackend
import velrato.android.launcher.click
import velrato.android.launcher.idleScreens
import velrato.android.launcher.nodes
import velrato.android.launcher.texts
import velrato.android.launcher.type

@RunWith(RobolectricTestRunner::class)
class CreditDetailTest {

    private lateinit var backend: StubBackend

    @Before
    fun setUp() {
        // A new stub backend per test, stopped in tearDown after the screens are destroyed.
        backend = startStubBackend()
    }

    private val screens = mutableListOf<ActivityController<CreditDetailActivity>>()

    /** Ends the screens, so that no frame stays asked for when the next test starts with the same Choreographer. */
    @After
    fun tearDown() {
        screens.forEach { it.pause().stop().destroy() }
        idleScreens()
        backend.stop()
    }

    private fun launch(creditId: Long): CreditDetailActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), CreditDetailActivity::class.java).putExtra(CreditDetailActivity.EXTRA_CREDIT_ID, creditId)
        // The controller is recorded before setup, so tearDown ends it even if setup or the
        // waiting below fails.
        return Robolectric.buildActivity(CreditDetailActivity::class.java, intent).also { screens += it }.setup().get().also { activity ->
            repeat(20) { if (activity.viewModel().currentState.isLoading) idleScreens() }
            idleScreens()
        }
    }

    /**
     * ViewModelProvider scoped to the activity returns the instance the screen itself uses, so
     * reading or calling it here acts on the displayed state.
     */
    private fun CreditDetailActivity.viewModel() = ViewModelProvider(this)[CreditDetailViewModel::class.java]

    /** The plus or minus button (index 1 or 0): the clickable nodes without a text or a description. */
    private fun CreditDetailActivity.clickPicker(index: Int) {
        nodes().filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.config.getOrNull(SemanticsProperties.Text) == null && it.config.getOrNull(SemanticsProperties.ContentDescription) == null }[index]
            .config[SemanticsActions.OnClick].action!!.invoke()
        idleScreens()
    }

    @Test
    fun changesTheBalanceWithANoteAndSavesIt() {
        val activity = launch(1)
        assertTrue(activity.texts().toString(), activity.texts().containsAll(listOf("Group class credits", "10", "History", "Scheduled (1)", "Yoga class")))

        // Two taps on plus take the balance from 10 to 12 and show a change of +2.
        repeat(2) { activity.clickPicker(1) }
        assertTrue(activity.texts().toString(), activity.texts().containsAll(listOf("12", "+2 credits")))
        activity.type("Birthday bonus")
        activity.click("Save")
        // A successful save finishes the activity.
        assertTrue(activity.isFinishing)

        val reopened = launch(1)
        assertTrue(reopened.texts().toString(), reopened.texts().containsAll(listOf("12", "Birthday bonus", "+2")))
    }

    @Test
    fun previewsTheBalanceWithinItsLimits() {
        val activity = launch(1)
        // Eleven taps on minus from 10: the tenth reaches 0 and the eleventh leaves it there, so
        // the change reads -10.
        repeat(11) { activity.clickPicker(0) }
        assertTrue(activity.texts().containsAll(listOf("0", "-10 credits")))

        val viewModel = activity.viewModel()
        // Calling onIncrease MAX_BALANCE times from 0 overshoots, yet the display stops at 999,
        // which is 989 above the stored 10.
        repeat(CreditDetailViewModel.MAX_BALANCE) { viewModel.onIncrease() }
        idleScreens()
        assertTrue(activity.texts().containsAll(listOf("999", "+989 credits")))

        // Credit 2 in the stub backend is unlimited, and its screen hides the plus and minus
        // buttons.
        val unlimited = launch(2)
        assertTrue(unlimited.texts().contains("Unlimited credits"))
        assertEquals(false, unlimited.viewModel().currentState.showPickerButtons)
    }

    @Test
    fun asksToRetryOfflineReportsARefusedSaveAndConfirmsDiscarding() {
        val activity = launch(1)
        activity.clickPicker(0)
        // With the network off, Save raises NO_NETWORK instead of saving. onRetry after
        // reconnecting stores the decreased balance of 9.
        setOnline(false)
        activity.click("Save")
        val viewModel = activity.viewModel()
        assertEquals(CreditDetailViewModel.DialogType.NO_NETWORK, viewModel.currentState.dialogState)
        setOnline(true)
        viewModel.onRetry()
        idleScreens()
        assertEquals(9, viewModel.currentState.clubMemberCredit!!.balance)

        // the balance went to 0 elsewhere meanwhile: taking one more off is refused
        val stale = launch(1)
        // A second screen for the same credit takes it from 9 to 0 and saves. stale was loaded at
        // 9, so its one-step decrease is sent against a balance the backend already holds at 0,
        // and the save ends in SAVING_ERROR.
        launch(1).apply { repeat(9) { clickPicker(0) } }.click("Save")
        stale.clickPicker(0)
        stale.click("Save")
        assertEquals(CreditDetailViewModel.DialogType.SAVING_ERROR, stale.viewModel().currentState.dialogState)

        // With an unsaved change pending, onBack asks for confirmation instead of leaving.
        stale.viewModel().onBack()
        assertEquals(CreditDetailViewModel.DialogType.EXIT_CONFIRMATION, stale.viewModel().currentState.dialogState)
    }
}
