/*
 * Robolectric tests of the workout detail screen, each against a freshly started stub backend
 * whose plans setUp syncs into the local store. launch() opens the screen for a local plan id and
 * records its controller, and tearDown destroys each recorded screen before stopping the backend.
 * Tests drive the screen through tapped texts or direct view-model calls. They then check the
 * activity's result, the view-model state, the local store and the requests the stub received.
 */
package velrato.android.virtuagym.workout

import android.Manifest
import android.app.Activity
import android.content.Intent
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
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
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionTable
import velrato.android.activity_core.domain.db.plandefinition.operation.InsertPlanDefinitions
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.activity.DiaryModifiedActivitiesData
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.UserDetails
import velrato.android.networking.startStubBackend
import velrato.android.launcher.idleScreens
import velrato.android.launcher.tapInAnyWindow
import velrato.android.launcher.windowTexts
import velrato.android.launcher.texts
import velrato.android.networking.syncApp
import velrato.android.virtuagym.presentation.screen.workout.detail.WorkoutDetailActivity
import velrato.android.virtuagym.presentation.screen.workout.detail.WorkoutDetailViewModel.DialogState
import velrato.android.virtuagym.presentation.screen.workout.detail.onMenuButtonClicked

@RunWith(RobolectricTestRunner::class)
class WorkoutDetailTest {

    private lateinit var backend: StubBackend
    /**
     * One controller per launch. recreate() keeps the same controller, so the list still reaches
     * the recreated screen.
     */
    private val screens = mutableListOf<ActivityController<WorkoutDetailActivity>>()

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
     * Resolves a synced plan by its remote id. The !! fail if the sync did not store the plan or
     * did not give it a local id.
     */
    private fun localId(remoteId: Long) = runBlocking { PlanDefinitionRepository().getByRemoteId(remoteId)!!.localId!! }

    private fun launch(localId: Long): WorkoutDetailActivity {
        val intent = Intent(VelratoAppBase.getInstance(), WorkoutDetailActivity::class.java)
            .putExtra(WorkoutDetailActivity.EXTRA_PLAN_DEFINITION_LOCAL_ID, localId)
        // The controller is recorded before setup() runs, and pending work is idled before the
        // screen is returned.
        return Robolectric.buildActivity(WorkoutDetailActivity::class.java, intent).also { screens += it }.setup().get().also { idleScreens() }
    }

    @Test
    fun showsThePlanWithItsDaysAndDeletesItOnConfirmation() {
        val screen = launch(localId(WorkoutsStub.OWN_PLAN_ID))

        val texts = screen.texts()
        assertTrue(texts.containsAll(listOf("Full body starter", "Day 1", "Dumbbell press", "Squat", "Day 2", "Treadmill run", "Activities", "Info")))

        // The menu is opened through the view model, then its delete item and the confirmation are
        // tapped by their text.
        screen.viewModel.onMenuButtonClicked()
        idleScreens()
        tapInAnyWindow("Delete workout")
        tapInAnyWindow("OK")
        idleScreens()

        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertTrue(shadowOf(screen).resultIntent.getBooleanExtra(WorkoutDetailActivity.EXTRA_WORKOUT_DELETED, false))
        // The plan stays in the store, marked deleted rather than removed.
        assertTrue(runBlocking { PlanDefinitionRepository().getById(localId(WorkoutsStub.OWN_PLAN_ID))!!.isDeleted })
    }

    @Test
    fun schedulesTheFirstDayOnTheSelectedDateAndReturnsTheDiaryChange() {
        shadowOf(VelratoAppBase.getInstance()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val screen = launch(localId(WorkoutsStub.OWN_PLAN_ID + 1)) // the first is scheduled on the backend

        tapInAnyWindow("Add to today")
        idleScreens()

        assertTrue(screen.isFinishing)
        val diary = shadowOf(screen).resultIntent.getSerializableExtra(WorkoutDetailActivity.EXTRA_DIARY_MODIFIED_DATA) as DiaryModifiedActivitiesData
        assertTrue(diary.timestamp.isToday())
        // Only activities with a timestamp count as scheduled. The expected definitions 12 and 14
        // are those of the plan's first day, and the diary change excludes the first of them.
        val scheduled = runBlocking { ActivityRepository().getActivitiesSince(0, StubBackend.USER_ID) }.filter { it.timestamp != null }
        assertEquals(listOf(12, 14), scheduled.map { it.activityDefinitionId })
        assertEquals(scheduled.first().id, diary.excludedActivityId)
    }

    @Test
    fun theSelectedDateOutlivesARotation() {
        shadowOf(VelratoAppBase.getInstance()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        launch(localId(WorkoutsStub.OWN_PLAN_ID + 1))
        // recreate() destroys the screen and builds a new one. get() returns the new instance,
        // whose result must still carry today as the date.
        val screen = screens.last().recreate().get().also { idleScreens() }

        tapInAnyWindow("Add to today")
        idleScreens()

        val diary = shadowOf(screen).resultIntent.getSerializableExtra(WorkoutDetailActivity.EXTRA_DIARY_MODIFIED_DATA) as DiaryModifiedActivitiesData
        assertTrue(diary.timestamp.isToday())
    }

    @Test
    fun aRemotePlanIsDownloadedBeforeItIsShown() {
        // A listed plan that is not yet downloaded. The test relies on the insert filling its
        // localId, which launch then uses.
        val listed = PlanDefinition(remoteId = 3001, name = "Platform workout 1", isDownloaded = false)
        runBlocking { InsertPlanDefinitions(listOf(listed)).execute() }

        val screen = launch(listed.localId!!)

        // Opening the plan must request it from the stub and store its three activities under the
        // local id.
        assertTrue(backend.requests.any { it.startsWith("GET /v0/plan/3001") })
        assertTrue(screen.texts().containsAll(listOf("Platform workout 1", "Dumbbell press", "Treadmill run")))
        assertEquals(3, runBlocking { ActivityRepository().findActivitiesByPlanId(listed.localId!!) }.size)
    }

    @Test
    fun duplicatingAsAFreeUserWhoOwnsAPlanOffersProInstead() {
        val screen = launch(localId(WorkoutsStub.OWN_PLAN_ID))
        // Counts every row of the plan definitions table. It is called before and after the
        // action.
        val plans = { runBlocking { PlanDefinitionRepository().findByQuery(SqlQueryBuilder().selectAllFrom(PlanDefinitionTable.TABLE).build()) }.size }
        val before = plans()

        // Without the pro flag, the view model shows the become-pro dialog and the plan count
        // stays the same.
        runBlocking { screen.viewModel.onDuplicateButtonClicked() }

        assertEquals(DialogState.BECOME_PRO, screen.viewModel.currentState.dialogState)
        assertEquals(before, plans())
    }

    @Test
    fun aProUserDuplicatesThePlanWithItsActivities() {
        // Set before launch so the screen sees a pro user. apply() updates the in-memory value at
        // once.
        VelratoAppBase.getInstance().sharedPreferences.edit().putBoolean(UserDetails.KEY_IS_PRO, true).apply()
        val original = localId(WorkoutsStub.OWN_PLAN_ID)
        val screen = launch(original)

        runBlocking { screen.viewModel.onDuplicateButtonClicked() }

        val copy = runBlocking { PlanDefinitionRepository().findByQuery(SqlQueryBuilder().selectAllFrom(PlanDefinitionTable.TABLE).build()) }
            .single { it.name == "Full body starter" && it.localId != original }
        assertEquals(null, copy.remoteId)
        // Pairs of day index and definition id, compared as ordered lists, so the copy must match
        // the original day by day.
        val days = { id: Long -> runBlocking { ActivityRepository().findActivitiesByPlanId(id) }.map { it.dayIndex to it.activityDefinitionId } }
        assertEquals(days(original), days(copy.localId!!))
    }
}
