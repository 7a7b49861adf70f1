/*
 * Robolectric tests of the workout editor on the synced own plan. Each test gets a new stub
 * backend, started and synced in setUp and stopped in tearDown after every launched screen is
 * destroyed. Tests act through Compose semantics nodes (click, type, clickSave) and through direct
 * view-model calls, idling after each step. They then compare the view-model rows and draft, the
 * plan's activities in the local store, and what the stub received. As the tests' assertions
 * imply, Day 1 of the synced plan holds definitions 11 and 12 and Day 2 holds 13.
 */
package velrato.android.virtuagym.workout

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.backend.StubBackend
import stubs.backend.WorkoutsStub
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.networking.startStubBackend
import velrato.android.launcher.tapInAnyWindow
import velrato.android.launcher.windowTexts
import velrato.android.launcher.click
import velrato.android.launcher.idleScreens
import velrato.android.launcher.nodes
import velrato.android.launcher.texts
import velrato.android.launcher.type
import velrato.android.networking.syncApp
import velrato.android.virtuagym.presentation.screen.workout.detail.WorkoutDetailActivity
import velrato.android.virtuagym.presentation.screen.workout.editor.model.LinkedActivitiesWorkoutEditorListItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorActivityItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModel.DialogState
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorActivity

@RunWith(RobolectricTestRunner::class)
class WorkoutEditorTest {

    private lateinit var backend: StubBackend
    private val screens = mutableListOf<ActivityController<WorkoutEditorActivity>>()
    /**
     * Lazy because field initializers run before setUp. The first use comes after the sync has
     * stored the plan.
     */
    private val planId by lazy { runBlocking { PlanDefinitionRepository().getByRemoteId(WorkoutsStub.OWN_PLAN_ID)!!.localId!! } }

    @Before
    fun setUp() {
        backend = startStubBackend()
        syncApp()
    }

    @After
    fun tearDown() {
        screens.forEach { it.pause().stop().destroy() }
        idleScreens()
        backend.stop()
    }

    /**
     * The default intent is built at each call, after setUp. The controller is recorded before
     * setup() so tearDown reaches it.
     */
    private fun launch(
        intent: Intent = Intent(VelratoAppBase.getInstance(), WorkoutEditorActivity::class.java)
            .putExtra(WorkoutDetailActivity.EXTRA_PLAN_DEFINITION_LOCAL_ID, planId)
    ): WorkoutEditorActivity =
        Robolectric.buildActivity(WorkoutEditorActivity::class.java, intent).also { screens += it }.setup().get().also { idleScreens() }

    /** The check mark at the end of the top bar (it has no label): the top-most, right-most clickable element shown. */
    private fun clickSave(screen: WorkoutEditorActivity) {
        // Nodes with a click action but zero width are dropped, so elements that are not shown
        // cannot win. minOf throws if no clickable node remains, and among nodes tied on the top
        // edge the largest left edge wins.
        val clickable = screen.nodes().filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.width > 0 }
        val top = clickable.minOf { it.boundsInRoot.top }
        clickable.filter { it.boundsInRoot.top == top }.maxBy { it.boundsInRoot.left }.config[SemanticsActions.OnClick].action!!.invoke()
        idleScreens()
    }

    private fun WorkoutEditorActivity.rows() = viewModel.currentState.workoutListItems

    /**
     * A set of (day index, definition id) pairs for planId, so order and duplicates do not count.
     */
    private fun WorkoutEditorActivity.storedDays() =
        runBlocking { ActivityRepository().findActivitiesByPlanId(planId) }.map { it.dayIndex to it.activityDefinitionId }.toSet()

    @Test
    fun theDetailsEditActionOpensTheEditorWhoseEditsAreSavedToTheBackend() {
        val detail = Robolectric.buildActivity(
            WorkoutDetailActivity::class.java,
            Intent(VelratoAppBase.getInstance(), WorkoutDetailActivity::class.java).putExtra(WorkoutDetailActivity.EXTRA_PLAN_DEFINITION_LOCAL_ID, planId)
        ).setup().get()
        idleScreens()
        detail.viewModel.onEditButtonClicked()
        // Robolectric records the started activity instead of running it, so the test launches the
        // captured intent itself.
        val started = shadowOf(detail).nextStartedActivityForResult
        assertEquals(WorkoutDetailActivity.REQUEST_CODE_EDIT_WORKOUT, started.requestCode)

        val screen = launch(started.intent)
        assertEquals("Full body starter", screen.viewModel.currentState.workoutTitle.value.text)
        assertTrue(screen.texts().containsAll(listOf("Dumbbell press", "Squat")))

        // The edits: the title becomes Upper body and an empty Day 3 is added. Day 1's second
        // activity (12) is moved to Day 3, and its remaining one (11) is deleted, leaving Day 1
        // with no rows.
        screen.type("Upper body")
        screen.click("+ Day")
        screen.click("Day 1")
        screen.viewModel.onActivityCheckboxClicked(screen.rows()[1] as WorkoutEditorActivityItem, true)
        idleScreens()
        screen.click("Move")
        // The sheet (the last window) names the other days as their buttons do; the second is Day 3.
        assertEquals(listOf("Day 2", "Day 3"), windowTexts().filter { it.startsWith("Day ") }.takeLast(2))
        screen.viewModel.onMoveDayPositionSelected(1)
        idleScreens()
        screen.viewModel.onActivityCheckboxClicked(screen.rows()[0] as WorkoutEditorActivityItem, true)
        idleScreens()
        screen.click("Delete")
        assertEquals(emptyList<Any>(), screen.rows())
        clickSave(screen)

        // The plan as the stub received it on save.
        val sent = backend.workouts.ownPlan(WorkoutsStub.OWN_PLAN_ID)!!
        assertEquals("Upper body", sent["name"])
        @Suppress("UNCHECKED_CAST")
        assertEquals(listOf(listOf(), listOf(13), listOf(12)), (sent["act_days"] as List<List<Map<String, Any?>>>).map { day -> day.map { (it["act_def_id"] as Number).toInt() } })
        // The store holds the same days, with zero-based indexes.
        assertEquals(setOf(1 to 13, 2 to 12), screen.storedDays())
        assertEquals("Upper body", runBlocking { PlanDefinitionRepository().getById(planId)!!.name })
        assertTrue(screen.isFinishing)
    }

    @Test
    fun switchingDaysSwapsTheirActivitiesAndDiscardPutsThemAndADeletedOneBack() {
        val screen = launch()
        val before = screen.storedDays()
        screen.viewModel.onDayMenuClicked()
        idleScreens()
        tapInAnyWindow("Switch with another day")
        screen.click("Day 2")

        // After switching with Day 2, the draft's days are swapped, and the store already holds
        // the swap before any save.
        assertEquals(listOf(listOf(13), listOf(11, 12)), screen.viewModel.currentState.draftPlanDefinition!!.dayActivities.map { day -> day.map { it.activityDefinitionId } })
        assertEquals(setOf(0 to 13, 1 to 11, 1 to 12), screen.storedDays())
        assertTrue(screen.texts().containsAll(listOf("Dumbbell press", "Squat")))
        screen.viewModel.onActivityCheckboxClicked(screen.rows()[0] as WorkoutEditorActivityItem, true)
        idleScreens()
        // Deletes the first row shown, so a deletion is added on top of the swap.
        screen.click("Delete")

        screen.onBackPressedDispatcher.onBackPressed()
        idleScreens()
        // Discard must undo both the swap and the deletion in the store.
        tapInAnyWindow("Discard")
        idleScreens()
        assertEquals(before, screen.storedDays())
        assertTrue(screen.isFinishing)
    }

    @Test
    fun linkingGroupsTheSelectedActivitiesAndLinkingAgainUngroupsThem() {
        val screen = launch()
        // Checks every row of the shown day, the two activities, before linking.
        screen.rows().forEach { screen.viewModel.onActivityCheckboxClicked(it as WorkoutEditorActivityItem, true) }
        idleScreens()

        screen.click("Link")

        val group = screen.rows().single() as LinkedActivitiesWorkoutEditorListItem
        assertEquals(listOf("Dumbbell press", "Squat"), group.activities.map { it.name })

        group.activities.forEach { screen.viewModel.onActivityCheckboxClicked(it, true) }
        idleScreens()
        screen.click("Link")
        // Linking an already linked selection ungroups it into two plain rows again.
        assertEquals(2, screen.rows().count { it is WorkoutEditorActivityItem })
    }

    @Test
    fun deletingOneOfTwoCopiesOfAnActivityKeepsTheOther() {
        val screen = launch()
        // Each pass checks the first row (11) and duplicates it to choice 0. The final rows expect
        // Day 2 to hold 13, followed by the copies.
        repeat(2) {
            screen.viewModel.onActivityCheckboxClicked(screen.rows()[0] as WorkoutEditorActivityItem, true)
            screen.viewModel.onDuplicateDayPositionSelected(0)
            idleScreens()
        }
        screen.click("Day 2")
        screen.viewModel.onActivityCheckboxClicked(screen.rows()[1] as WorkoutEditorActivityItem, true)
        idleScreens()
        screen.click("Delete")
        // With the second row deleted, 13 and one copy of 11 remain.
        assertEquals(listOf(13, 11), screen.rows().map { (it as WorkoutEditorActivityItem).activity.activityDefinitionId })
    }

    @Test
    fun backClosesAnUnchangedPlanButAsksFirstAfterAChange() {
        val screen = launch()
        val level = screen.viewModel.currentState.selectedDifficulty
        // Any level other than the current one counts as a change.
        screen.viewModel.onLevelSelected(Difficulty.entries.first { it != level })

        screen.onBackPressedDispatcher.onBackPressed()
        idleScreens()
        assertEquals(DialogState.UNSAVED_CHANGES_WARNING, screen.viewModel.currentState.dialogState)
        assertFalse(screen.isFinishing)

        screen.viewModel.dismissDialog()
        // Restoring the original level leaves nothing unsaved, so back closes without asking.
        screen.viewModel.onLevelSelected(level)
        screen.onBackPressedDispatcher.onBackPressed()
        idleScreens()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun theUnsavedChangesDialogsSaveButtonSavesAndCloses() {
        val screen = launch()
        // Relies on the synced plan not already being NOVICE. Otherwise back would close with no
        // dialog.
        screen.viewModel.onLevelSelected(Difficulty.NOVICE)
        screen.onBackPressedDispatcher.onBackPressed()
        idleScreens()

        assertTrue(windowTexts().containsAll(listOf("Save your changes?", "Keep changes", "Discard")))
        tapInAnyWindow("Keep changes")
        idleScreens()
        // Keep changes sends the plan to the stub with the level's technical value.
        assertEquals(Difficulty.NOVICE.technicalValue, (backend.workouts.ownPlan(WorkoutsStub.OWN_PLAN_ID)!!["difficulty"] as Number).toInt())
        assertTrue(screen.isFinishing)
    }
}
