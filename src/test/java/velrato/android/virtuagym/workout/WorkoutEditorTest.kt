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
import velrato.android.networking.syncApp
import velrato.android.testing.click
import velrato.android.testing.idle
import velrato.android.testing.nodes
import velrato.android.testing.texts
import velrato.android.testing.type
import velrato.android.virtuagym.presentation.screen.workout.detail.WorkoutDetailActivity
import velrato.android.virtuagym.presentation.screen.workout.editor.model.LinkedActivitiesWorkoutEditorListItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorActivityItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModel.BottomSheetType
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModel.DialogState
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorActivity
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorDayListItem

@RunWith(RobolectricTestRunner::class)
class WorkoutEditorTest {

    private lateinit var backend: StubBackend
    private val screens = mutableListOf<ActivityController<WorkoutEditorActivity>>()
    private val planId by lazy { runBlocking { PlanDefinitionRepository().getByRemoteId(WorkoutsStub.OWN_PLAN_ID)!!.localId!! } }

    @Before
    fun setUp() {
        backend = startStubBackend()
        syncApp()
    }

    @After
    fun tearDown() {
        screens.forEach { it.pause().stop().destroy() }
        idle()
        backend.stop()
    }

    private fun launch(
        intent: Intent = Intent(VelratoAppBase.getInstance(), WorkoutEditorActivity::class.java)
            .putExtra(WorkoutDetailActivity.EXTRA_PLAN_DEFINITION_LOCAL_ID, planId)
    ): WorkoutEditorActivity =
        Robolectric.buildActivity(WorkoutEditorActivity::class.java, intent).also { screens += it }.setup().get().also { idle() }

    /** The check mark at the end of the top bar (it has no label): the top-most, right-most clickable element shown. */
    private fun clickSave(screen: WorkoutEditorActivity) {
        val clickable = screen.nodes().filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.width > 0 }
        val top = clickable.minOf { it.boundsInRoot.top }
        clickable.filter { it.boundsInRoot.top == top }.maxBy { it.boundsInRoot.left }.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    private fun WorkoutEditorActivity.rows() = viewModel.currentState.workoutListItems

    private fun WorkoutEditorActivity.storedDays() =
        runBlocking { ActivityRepository().findActivitiesByPlanId(planId) }.map { it.dayIndex to it.activityDefinitionId }.toSet()

    @Test
    fun theDetailsEditActionOpensTheEditorWhoseNewTitleIsSavedToTheBackend() {
        val detail = Robolectric.buildActivity(
            WorkoutDetailActivity::class.java,
            Intent(VelratoAppBase.getInstance(), WorkoutDetailActivity::class.java).putExtra(WorkoutDetailActivity.EXTRA_PLAN_DEFINITION_LOCAL_ID, planId)
        ).setup().get()
        idle()
        detail.viewModel.onEditButtonClicked()
        val started = shadowOf(detail).nextStartedActivityForResult
        assertEquals(WorkoutDetailActivity.REQUEST_CODE_EDIT_WORKOUT, started.requestCode)

        val screen = launch(started.intent)
        assertEquals("Full body starter", screen.viewModel.currentState.workoutTitle.value.text)
        assertTrue(screen.texts().containsAll(listOf("Dumbbell press", "Squat")))

        screen.type("Upper body")
        clickSave(screen)

        assertEquals("Upper body", backend.workouts.ownPlan(WorkoutsStub.OWN_PLAN_ID)!!["name"])
        assertEquals("Upper body", runBlocking { PlanDefinitionRepository().getById(planId)!!.name })
        assertTrue(screen.isFinishing)
    }

    @Test
    fun switchingDaysSwapsTheirActivitiesAndDiscardPutsThemBack() {
        val screen = launch()
        val before = screen.storedDays()
        screen.viewModel.daysInteractor.isSwitchModeEnabled = true

        screen.viewModel.onSwitchDays(1, screen.viewModel.currentState.days[1] as WorkoutEditorDayListItem)
        idle()

        assertEquals(listOf(listOf(13), listOf(11, 12)), screen.viewModel.currentState.draftPlanDefinition!!.dayActivities.map { day -> day.map { it.activityDefinitionId } })
        assertEquals(setOf(0 to 13, 1 to 11, 1 to 12), screen.storedDays())
        assertTrue(screen.texts().containsAll(listOf("Dumbbell press", "Squat")))

        screen.viewModel.onDiscardChangesClicked({}, {})
        idle()
        assertEquals(before, screen.storedDays())
    }

    @Test
    fun aSelectedActivityMovesToTheChosenDay() {
        val screen = launch()
        screen.viewModel.onActivityCheckboxClicked(screen.rows()[1] as WorkoutEditorActivityItem, true)
        idle()

        screen.click("Move")
        assertEquals(BottomSheetType.MOVE_DAYS_OPTIONS, screen.viewModel.currentState.bottomSheetType)
        screen.viewModel.onMoveDayPositionSelected(0)
        idle()

        val days = screen.viewModel.daysInteractor.days.map { day -> day.map { it.activityDefinitionId } }
        assertEquals(listOf(listOf(11), listOf(13, 12)), days)
        assertEquals(false, screen.viewModel.currentState.isInSelectionMode)
    }

    @Test
    fun linkingGroupsTheSelectedActivitiesAndLinkingAgainUngroupsThem() {
        val screen = launch()
        screen.rows().forEach { screen.viewModel.onActivityCheckboxClicked(it as WorkoutEditorActivityItem, true) }
        idle()

        screen.click("Link")

        val group = screen.rows().single() as LinkedActivitiesWorkoutEditorListItem
        assertEquals(listOf("Dumbbell press", "Squat"), group.activities.map { it.name })

        group.activities.forEach { screen.viewModel.onActivityCheckboxClicked(it, true) }
        idle()
        screen.click("Link")
        assertEquals(2, screen.rows().count { it is WorkoutEditorActivityItem })
    }

    @Test
    fun backClosesAnUnchangedPlanButAsksFirstAfterAChange() {
        val screen = launch()
        val level = screen.viewModel.currentState.selectedDifficulty
        screen.viewModel.onLevelSelected(Difficulty.entries.first { it != level })

        screen.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(DialogState.UNSAVED_CHANGES_WARNING, screen.viewModel.currentState.dialogState)
        assertFalse(screen.isFinishing)

        screen.viewModel.dismissDialog()
        screen.viewModel.onLevelSelected(level)
        screen.onBackPressedDispatcher.onBackPressed()
        idle()
        assertTrue(screen.isFinishing)
    }
}
