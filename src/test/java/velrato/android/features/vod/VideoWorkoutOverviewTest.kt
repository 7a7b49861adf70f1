/*
 * Runs the on-demand video overview against the stub backend. launch passes a Config extra for
 * ON_DEMAND and today's date, then idles so the collections load. The first test opens a
 * collection through its last text, then starts a workout and checks the request code and video
 * URL. It also checks that a RESULT_OK coming back finishes the overview with the same result. The
 * second test pages through search results by scrolling to the end, and it checks the page numbers
 * the backend received.
 */
package velrato.android.features.vod

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.StubBackend
import velrato.android.common.data.unit.Timestamp
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutContentType
import velrato.android.features.vod.presentation.screen.overview.view.VideoWorkoutOverviewActivity
import velrato.android.networking.startStubBackend

@RunWith(RobolectricTestRunner::class)
class VideoWorkoutOverviewTest {

    private lateinit var backend: StubBackend

    @Before
    fun setUp() {
        backend = startStubBackend()
    }

    @After
    fun tearDown() = backend.stop()

    /**
     * Sleeping in real time lets the backend's answers arrive on their own threads, and each idle
     * then runs the callbacks they posted.
     */
    private fun idle() = repeat(5) {
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun launch(): VideoWorkoutOverviewActivity {
        val config = VideoWorkoutOverviewActivity.Config(VideoWorkoutContentType.ON_DEMAND, selectedDay = Timestamp.now())
        val intent = Intent(RuntimeEnvironment.getApplication(), VideoWorkoutOverviewActivity::class.java).putExtra("VOD_OVERVIEW_CONFIG", config)
        return Robolectric.buildActivity(VideoWorkoutOverviewActivity::class.java, intent).setup().get().also { idle() }
    }

    /**
     * Collects the TextViews themselves rather than their strings, so the test can click one.
     */
    private fun texts(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Titles are read from the adapter's current list up to the item count the RecyclerView's
     * adapter reports.
     */
    private fun VideoWorkoutOverviewActivity.listed() = (0 until binding.filteredList.adapter!!.itemCount).map { workoutAdapter.currentList[it].title }

    @Test
    fun showsACollectionsVideosAndForwardsTheWorkoutsResult() {
        val activity = launch()
        val collections = activity.binding.collectionContainer
        assertEquals(listOf("Yoga", "Yoga flow 1", "Yoga flow 2", "Yoga flow 3", "Show all"), texts(collections.getChildAt(0)).map { it.text.toString() })

        // The last text of the second collection opens its full list, which replaces the
        // collection rows.
        texts(collections.getChildAt(1)).last().performClick()
        idle()
        assertEquals(View.GONE, activity.binding.collectionScrollView.visibility)
        assertEquals((1..15).map { "HIIT blast $it" }, activity.listed())

        activity.presenter.onWorkoutClicked(activity.workoutAdapter.currentList[0])
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(36, started.requestCode)
        assertEquals("${backend.url}videos/201.mp4", started.intent.dataString)
        // Passing RESULT_OK back makes the overview finish with RESULT_OK.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("saved", true))
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun pagesThroughTheSearchResults() {
        val activity = launch()
        activity.presenter.searchWorkouts("s")
        idle()
        // The first page holds 20 results.
        assertEquals(20, activity.listed().size)

        repeat(3) {
            // Scrolling to the last item asks for the next page; page 2 adds 10 results and page 3
            // adds none.
            activity.binding.filteredList.scrollToPosition(activity.listed().size - 1)
            idle()
        }
        // page 3 comes back empty, and no further page is asked for
        assertEquals(30, activity.listed().size)
        // Only the search requests for "s" count here, each reduced to its page parameter.
        assertEquals(
            listOf("page=1", "page=2", "page=3"),
            backend.requests.filter { it.startsWith("GET /v1/video-workouts?") && "query=s" in it }.map { Regex("page=\\d+").find(it)!!.value }
        )
    }
}
