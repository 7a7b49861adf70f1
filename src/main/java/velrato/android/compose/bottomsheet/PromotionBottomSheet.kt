/*
 * Builds a promotion bottom sheet by filling the slots of ReusableBottomSheet inside
 * FitnessAppTheme: a background, a circular close button, a branded toolbar and the caller's
 * content. The caller owns the scaffold state and the dismiss callback, so opening and closing the
 * sheet happen outside this composable. The background and the toolbar layout both branch on
 * VelratoConfig.requireIsNotPlayReleaseApp(), which is checked separately in each slot.
 */
package velrato.android.compose.bottomsheet

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.material3.Icon
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import velrato.android.common.VelratoConfig
import velrato.android.compose.extensions.composeColor
import velrato.android.compose.theme.FitnessAppTheme
import velrato.android.compose.theme.dynamicIcons
import velrato.android.compose.theme.dynamicThemeColors

@Composable
fun PromotionBottomSheet(
    scaffoldState: BottomSheetScaffoldState,
    onDismissButtonClick: () -> Unit,
    content: @Composable ColumnScope.() -> Unit
) {
    FitnessAppTheme {
        // The caller's content is forwarded unchanged. The empty PaddingValues passes zero padding
        // on every side, so any inset around the content has to come from the content itself.
        ReusableBottomSheet(
            scaffoldState = scaffoldState,
            background = {
                if (VelratoConfig.requireIsNotPlayReleaseApp()) {
                    // PremiumPlusBackground is drawn only when that check returns true; otherwise
                    // the background slot composes nothing.
                    PremiumPlusBackground()
                }
            },
            removeBackgroundOnFling = true,
            content = content,
            contentPadding = PaddingValues(),
            closeButton = {
                Box(
                    modifier = Modifier
                        .size(24.dp)
                        .background(dynamicThemeColors?.background?.copy(alpha = 0.7f) ?: R.color.vg_background.composeColor(), CircleShape)
                        .clickable(
                            indication = ripple(),
                            interactionSource = remember { MutableInteractionSource() }
                        ) {
                            // The whole 24dp circle is the tap target. Its ripple uses an
                            // interaction source kept with remember, so the same source survives
                            // recomposition. The circle is filled with the dynamic theme
                            // background at 70% alpha, or with vg_background when no dynamic
                            // colors are set.
                            onDismissButtonClick()
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    // The fixed content description lets screen readers announce the close
                    // control, unlike the toolbar icons, which are decorative.
                    Icon(
                        modifier = Modifier.size(32.dp),
                        painter = painterResource(R.drawable.ic_close),
                        tint = R.color.vg_quaternary_text.composeColor(),
                        contentDescription = "Dismiss",
                    )
                }
            },
            toolbar = {
                if (VelratoConfig.requireIsNotPlayReleaseApp()) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // PlusLogo and the icon share the 42dp size and are separated by
                        // vg_spacing_3, so the pair forms one vertically centred row.
                        PlusLogo(
                            Modifier.size(42.dp)
                        )
                        Spacer(modifier = Modifier.width(dimensionResource(R.dimen.vg_spacing_3)))
                        // Uses the dynamic white-label icon when dynamicIcons supplies one, and
                        // falls back to app_icon otherwise.
                        Icon(
                            modifier = Modifier.size(42.dp),
                            painter = painterResource(dynamicIcons?.whiteLabel ?: R.drawable.app_icon),
                            tint = null,
                            contentDescription = null,
                        )
                    }
                } else {
                    // In this branch only the fixed app_icon is shown, with no logo and no dynamic
                    // icon lookup.
                    Icon(
                        modifier = Modifier.size(42.dp),
                        painter = painterResource(R.drawable.app_icon),
                        tint = null,
                        contentDescription = null,
                    )
                }
            }
        )
    }
}
