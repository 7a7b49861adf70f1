/*
 * Tests ImageViewerActivity, opened with a list of image URLs and a selected index, or with
 * content URIs only. Native graphics mode lets the test read back drawn pixels to see that the
 * server's picture was drawn. The top bar's Back button is expected to finish the screen.
 */
package velrato.android.virtuagym

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import velrato.android.launcher.ScreensRule
import velrato.android.launcher.awaitScreen
import velrato.android.launcher.click
import velrato.android.launcher.drawn
import velrato.android.launcher.texts
import velrato.android.virtuagym.presentation.screen.imagedetail.ImageViewerActivity

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageViewerTest {

    @get:Rule
    val screens = ScreensRule()

    private fun open(intent: Intent): ImageViewerActivity = screens.open(ImageViewerActivity::class.java, intent)

    @Test
    fun opensAtTheSelectedImageOfTheUrlsLoadedFromTheServerAndClosesWithTheTopBarButton() {
        val urls = arrayListOf("posts/1.jpg", "posts/2.jpg", "posts/3.jpg")
        // Index 1 opens the second of three URLs, so the counter reads "2/3".
        val activity = open(Intent().putStringArrayListExtra("extra_image_strings", urls).putExtra("extra_selected_image_index", 1))
        assertEquals(urls, activity.viewModel.state.images)
        assertTrue(activity.texts().toString(), "2/3" in activity.texts())
        // the picture comes from the server and fills the middle of the screen: neither the background nor the error image shows there
        val background = activity.getColor(2131100683)
        val error = 0xFFBDBDBD.toInt()
        // Polls until the centre pixel differs from both colours, which means the loaded picture
        // was drawn.
        awaitScreen { activity.drawn().let { it.getPixel(it.width / 2, it.height / 2) !in listOf(background, error) } }
        // The URL is fetched as a 1280x1280 thumbnail of the selected path.
        assertTrue(screens.backend.requests.contains("GET /thumb/1280x1280/posts/2.jpg"))

        activity.click("Back")
        assertTrue(activity.isFinishing)
    }

    @Test
    fun showsTheUrisWhenNoUrlsAreGivenWithoutACounterForOneImage() {
        val activity = open(Intent().putStringArrayListExtra("extra_image_uris", arrayListOf("content://media/external/images/7")))
        assertEquals("content://media/external/images/7", activity.viewModel.state.images.single().toString())
        // With a single image no counter is shown.
        assertTrue("1/1" !in activity.texts())
    }
}
