/*
 * A single Robolectric test that syncs the app against the stub backend, opens the workout header
 * screen for the synced own plan, and checks both tab titles and the muscle groups shown on the
 * second tab. The try/finally stops the backend even when an assertion fails.
 */
package velrato.android.virtuagym.workout

import android.content.Intent
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.backend.WorkoutsStub
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.common.VelratoAppBase
import velrato.android.features.ui.activity.R
import velrato.android.launcher.awaitScreen
import velrato.android.networking.startStubBackend
import velrato.android.networking.syncApp
import velrato.android.ui.activity.presentation.screen.workout.detail.view.header.WorkoutDetailHeaderActivity
import velrato.android.ui.activity.presentation.widget.activityusedmusclegroups.view.MuscleGroupsView

@RunWith(RobolectricTestRunner::class)
class WorkoutDetailHeaderTabsTest {

    @Test
    fun theMusclesTabShowsThePlansMuscleGroups() {
        val backend = startStubBackend()
        syncApp()
        // Both !! fail fast if the sync did not store the plan or did not give it a local id.
        val localId = runBlocking { PlanDefinitionRepository().getByRemoteId(WorkoutsStub.OWN_PLAN_ID)!!.localId!! }
        val intent = Intent(VelratoAppBase.getInstance(), WorkoutDetailHeaderActivity::class.java).putExtra("extra_plan_definition_local_id", localId)
        val screen = Robolectric.buildActivity(WorkoutDetailHeaderActivity::class.java, intent).setup().get()
        try {
            // While the layout is not in place, findViewById gives null, and null == 2 is false,
            // so the wait goes on.
            awaitScreen { screen.findViewById<TabLayout>(R.id.tab_layout)?.tabCount == 2 }
            val tabs = screen.findViewById<TabLayout>(R.id.tab_layout)!!
            assertEquals(listOf("Workout", "Muscles"), (0 until 2).map { tabs.getTabAt(it)!!.text.toString() })

            // Clicks the tab's own view, then waits for the pager to reach page 1 before the
            // muscles view is read.
            tabs.getTabAt(1)!!.view.performClick()
            awaitScreen { screen.findViewById<ViewPager>(R.id.view_pager)!!.currentItem == 1 }

            val muscles = screen.findViewById<MuscleGroupsView>(R.id.muscle_groups_view)!!
            assertEquals("Chest, Shoulders, Triceps, Quadriceps, Glutes, Calves", muscles.text.toString())
        } finally {
            backend.stop()
        }
    }
}
