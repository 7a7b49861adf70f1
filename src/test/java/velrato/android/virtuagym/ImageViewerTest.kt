package velrato.android.virtuagym

import android.content.Intent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import velrato.android.launcher.click
import velrato.android.launcher.idleScreens
import velrato.android.launcher.texts
import velrato.android.virtuagym.presentation.screen.imagedetail.ImageViewerActivity

@RunWith(RobolectricTestRunner::class)
class ImageViewerTest {

    private val screens = mutableListOf<ActivityController<ImageViewerActivity>>()

    @After
    fun tearDown() {
        screens.forEach { it.pause().stop().destroy() }
        idleScreens()
    }

    private fun open(intent: Intent): ImageViewerActivity =
        Robolectric.buildActivity(ImageViewerActivity::class.java, intent).also { screens += it }.setup().get().also { idleScreens() }

    @Test
    fun opensAtTheSelectedImageOfTheUrlsAndClosesWithTheTopBarButton() {
        val urls = arrayListOf("posts/1.jpg", "posts/2.jpg", "posts/3.jpg")
        val activity = open(Intent().putStringArrayListExtra("extra_image_strings", urls).putExtra("extra_selected_image_index", 1))
        assertEquals(urls, activity.viewModel.state.images)
        assertTrue(activity.texts().toString(), "2/3" in activity.texts())

        activity.click("Back")
        assertTrue(activity.isFinishing)
    }

    @Test
    fun showsTheUrisWhenNoUrlsAreGivenWithoutACounterForOneImage() {
        val activity = open(Intent().putStringArrayListExtra("extra_image_uris", arrayListOf("content://media/external/images/7")))
        assertEquals("content://media/external/images/7", activity.viewModel.state.images.single().toString())
        assertTrue("1/1" !in activity.texts())
    }
}
