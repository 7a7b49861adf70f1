/*
 * Shows a full-screen, swipeable gallery of images where each page can be pinch-zoomed, panned and
 * reset by double tap, under a top bar with a page counter and a back action that closes the
 * hosting activity. The images and starting page come from the view model state, and each entry is
 * either a Uri loaded directly or a String turned into a sized URL by the image loader. Zoom
 * scale, horizontal and vertical offsets and the measured size live in one set of remembered state
 * outside the pager. Every page reads and writes that same state, so a zoom applies to whichever
 * page is showing. The gesture handlers update the state and the graphics layer reads it when
 * drawing.
 */
package velrato.android.virtuagym.presentation.screen.imagedetail

import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.IntSize
import coil.compose.rememberAsyncImagePainter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.compose.extensions.setSystemBarsColor
import velrato.android.compose.topbar.VgTopAppBar
import kotlin.math.abs
import kotlinx.coroutines.launch

@Composable
internal fun ImageViewerScreen(viewModel: ImageViewerViewModel, imageLoader: ImageLoader) {
    val state = viewModel.state

    val pagerState = rememberPagerState(
        initialPage = state.initialPage,
        pageCount = { state.images.size }
    )

    // The cast throws if the composition is hosted by any other context; the activity is kept only
    // so the back action can finish it.
    val activity = LocalContext.current as ImageViewerActivity
    val coroutineScope = rememberCoroutineScope()

    // The scale stays within 1 to 4. At 1 the image is unzoomed and the offsets are held at zero
    // by the clamping below.
    var scale by remember { mutableStateOf(1f) }
    var containerSize by remember { mutableStateOf(IntSize.Zero) }
    // Used as the vertical translation, alongside currentOffset for the horizontal one.
    var currentFocus by remember { mutableStateOf(0f) }
    var currentOffset by remember { mutableStateOf(0f) }

    setSystemBarsColor(2131100683, 2131100683, true)

    Box(modifier = Modifier.background(colorResource(2131099702)), contentAlignment = Alignment.TopStart) {
        HorizontalPager(state = pagerState, modifier = Modifier.background(colorResource(2131100683))) { page ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(colorResource(2131100683))
                    .pointerInput(Unit) {
                        detectTapGestures(onDoubleTap = {
                            if (scale == 1f && abs(currentOffset) < 200) {
                                currentFocus = 1f
                            } else {
                                // This branch clears scale and both offsets together, so the next
                                // drawn frame shows the image unzoomed and centred.
                                currentFocus = 0f
                                currentOffset = 0f
                                scale = 1f
                            }
                        })
                    }, contentAlignment = Alignment.TopStart
            ) {
                val image = state.images[page]

                val imagePainter = rememberAsyncImagePainter(
                    model = if (image is Uri) image else imageLoader.getImageUrl(image as String, ImageQualityPath.IMAGE_ZOOM_THUMB_1280_1280),
                    error = painterResource(2131231711)
                )

                Image(
                    painter = imagePainter,
                    contentDescription = "picture",
                    modifier = Modifier
                        .fillMaxSize()
                        .align(Alignment.Center)
                        .clipToBounds()
                        .pointerInput(Unit) {
                            detectTransformGestures(
                                panZoomLock = false,
                                onGesture = { _, pan, zoom, _ ->
                                    if (scale == 1f && zoom == 1f && abs(pan.x) > 30 && abs(pan.y) < 30) {
                                        // Reset the zoom state before scrolling to the target page.
                                        coroutineScope.launch {
                                            currentFocus = 1f
                                            // A negative pan.x means the finger moved left, so the
                                            // pager goes to the next page. A positive one goes
                                            // back a page.
                                            pagerState.animateScrollToPage(page + (if (pan.x < 0) 1 else -1))
                                        }
                                        // The early return skips the zoom and pan update for this
                                        // event, so a page swipe never also moves the image.
                                        return@detectTransformGestures
                                    }

                                    val maxX = (scale - 1) * containerSize.width
                                    val maxY = (scale - 1) * containerSize.height

                                    val newScale = (scale * zoom).coerceIn(1f, 4f)
                                    val updatedOffsetX = currentOffset + pan.x * newScale
                                    val updatedOffsetY = currentFocus + pan.y * newScale
                                    if (updatedOffsetX in -maxX..maxX) {
                                        currentOffset = updatedOffsetX
                                    } else {
                                        // When a step would overshoot, the previous offset is
                                        // clamped instead of the new one. This pins the image at
                                        // the edge rather than dropping the movement.
                                        currentOffset = currentOffset.coerceIn(-maxX, maxX)
                                    }

                                    if (updatedOffsetY in -maxY..maxY) {
                                        currentFocus = updatedOffsetY
                                    } else {
                                        currentFocus = currentFocus.coerceIn(-maxY, maxY)
                                    }
                                    scale = newScale
                                }
                            )
                        }
                        .onSizeChanged { containerSize = it }
                        .graphicsLayer {
                            // These values are applied in the graphics layer at draw time, so
                            // zooming causes no re-layout. onSizeChanged still reports the
                            // unscaled size.
                            scaleX = scale
                            scaleY = scale
                            translationX = currentOffset
                            translationY = currentFocus
                        },
                    contentScale = ContentScale.Fit
                )
            }
        }

        // currentPage is zero-based, so the title reads, for example, "2/5". With a single image
        // the title is empty.
        val identifier = if (state.images.count() > 1) "${pagerState.currentPage + 1}/${state.images.size}" else ""
        Spacer(modifier = Modifier.statusBarsPadding())
        VgTopAppBar(
            title = identifier,
            navigationIconResId = 2131231280,
            backgroundColor = colorResource(2131100683),
            onBackClick = { activity.finish() }
        )
    }
}
