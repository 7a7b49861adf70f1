/*
 * Draws a small clickable badge that shows one of three states: a loading spinner, a lock icon, or
 * a user image with an optional level caption. The caller's flags pick the state, and showProgress
 * wins over showLockIcon. The image appears only when both flags are false. It loads through the
 * app's shared Coil loader, with a placeholder drawable shown while loading or on error.
 */
package velrato.android.features.fitpoints.presentation.screen.leveling.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.Coil
import coil.ImageLoader
import coil.compose.AsyncImage
import velrato.android.common.extensions.getStringWithPlaceholders
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.extensions.primaryColor
import velrato.android.compose.text.AutoResizedText
import velrato.android.compose.theme.VirtuagymTypography

/**
 * A null level hides the caption, and a null imageUrl leaves AsyncImage with no model to load.
 */
@Composable
fun UserLevelBadge(
    level: Int? = null,
    imageUrl: String? = null,
    progressColor: Color = primaryColor(),
    textColor: Color = colorResource(R.color.highlight_white),
    showProgress: Boolean = false,
    trackColor: Color = colorResource(velrato.android.feature.creationtool.R.color.progress_indicator_track),
    showLockIcon: Boolean = false,
    onClick: () -> Unit = {},
) {
    val context = LocalContext.current
    // Coil.imageLoader returns the app-wide singleton, so badges share its memory and disk caches.
    val imageLoader: ImageLoader = Coil.imageLoader(context)
    // Remembered so the same source survives recomposition; it is passed with indication = null so
    // taps give no ripple.
    val interactionSource = remember { MutableInteractionSource() }

    // The 64dp height has to hold the 48dp icon area plus either the caption or a keyline1 spacer.
    Column(
        modifier = Modifier
            .height(64.dp)
            .widthIn(min = 56.dp, max = 64.dp)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick,
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Checked first, so when both showProgress and showLockIcon are true, the spinner is
        // shown.
        if (showProgress) {
            Box(
                modifier = Modifier.size(48.dp),
                contentAlignment = Alignment.Center
            ) {
                // The 24dp spinner sits centred in a 48dp box, so it takes the same footprint as
                // the image or the lock icon.
                CircularProgressIndicator(
                    modifier = Modifier.size(24.dp),
                    color = progressColor,
                    strokeWidth = 2.dp,
                    trackColor = trackColor
                )
            }
            Spacer(modifier = Modifier.height(keyline1()))
        } else if (showLockIcon) {
            Image(
                painter = painterResource(id = R.drawable.ic_lock),
                contentDescription = null,
                modifier = Modifier.size(48.dp)
            )
        } else {
            // Used as the error painter, so a failed or missing URL still shows the user icon.
            val placeholder = painterResource(id = R.drawable.placeholder_user_icon)
            AsyncImage(
                model = imageUrl,
                contentDescription = null,
                imageLoader = imageLoader,
                modifier = Modifier
                    .size(48.dp),
                placeholder = painterResource(id = R.drawable.placeholder_user_icon),
                error = placeholder
            )

            if (level != null) {
                // For level 7, the level_number placeholder becomes "7" and the whole resolved
                // string is then uppercased.
                val content = context.resources.getStringWithPlaceholders(
                    R.string.user_level_badge_level,
                    mapOf("level_number" to level.toString())
                ).uppercase()

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    AutoResizedText(
                        text = content,
                        style = VirtuagymTypography.bodySmall.copy(
                            fontWeight = FontWeight.Bold
                        ),
                        color = textColor,
                    )
                }
            } else {
                // With no level, this adds the same keyline1 gap below the image that the spinner
                // state adds.
                Spacer(modifier = Modifier.height(keyline1()))
            }
        }
    }
}
