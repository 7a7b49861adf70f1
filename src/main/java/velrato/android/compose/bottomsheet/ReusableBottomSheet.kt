/*
 * Lays out a sheet inside BottomSheetScaffold from slots the caller supplies. A background is
 * drawn underneath, followed by a header row in which the toolbar takes the free width and the
 * close button sits at the end, then the content. Everything except the background sits within
 * contentPadding. The scaffold's main body is empty, so only the sheet carries anything.
 */
package velrato.android.compose.bottomsheet

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.BottomSheetScaffold
import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import velrato.android.compose.extensions.keyline1

/**
 * A sheet in a BottomSheetScaffold: the background behind a row of toolbar and close button, then
 * the content. With removeBackgroundOnFling the background is left out while the sheet moves.
 */
@Composable
fun ReusableBottomSheet(
    scaffoldState: BottomSheetScaffoldState,
    background: @Composable () -> Unit,
    removeBackgroundOnFling: Boolean,
    contentPadding: PaddingValues,
    closeButton: @Composable () -> Unit,
    toolbar: @Composable () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    val sheetState = scaffoldState.bottomSheetState
    BottomSheetScaffold(
        scaffoldState = scaffoldState,
        sheetContent = {
            Box {
                // The background is skipped whenever the sheet's target state differs from its
                // current one, that is, while it moves toward another state. It is drawn again
                // once the sheet settles.
                if (!removeBackgroundOnFling || sheetState.currentValue == sheetState.targetValue) {
                    background()
                }
                // Inside the Box the Column is drawn after the background, so it stacks on top of
                // it.
                Column(modifier = Modifier.fillMaxWidth().padding(contentPadding)) {
                    Row(modifier = Modifier.fillMaxWidth().padding(keyline1()), verticalAlignment = Alignment.CenterVertically) {
                        // weight(1f) gives the toolbar all the width the close button leaves,
                        // which pushes the button to the row's end.
                        Box(modifier = Modifier.weight(1f)) { toolbar() }
                        closeButton()
                    }
                    content()
                }
            }
        },
    ) {}
}

/** The Premium Plus header gradient. */
@Composable
fun PremiumPlusBackground() {
    // The gradient runs top to bottom from premium_plus_start to premium_plus_end, over a height
    // taken from resources.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(dimensionResource(R.dimen.premium_plus_background_height))
            .background(Brush.verticalGradient(listOf(colorResource(R.color.premium_plus_start), colorResource(R.color.premium_plus_end))))
    )
}

@Composable
fun PlusLogo(modifier: Modifier = Modifier) {
    Image(painter = painterResource(R.drawable.plus_logo), contentDescription = "plus_logo", modifier = modifier)
}

/** The purchase button's action where no purchase flow is joined: a tap does nothing. */
internal class DefaultClickAction : () -> Unit {
    override fun invoke() = Unit
}
