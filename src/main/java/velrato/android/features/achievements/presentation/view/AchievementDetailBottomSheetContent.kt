/*
 * Shows one achievement inside the app's default modal bottom sheet: its remote picture, name and
 * description, then either the date it was earned or the percentage reached, and an OK button. The
 * caller owns sheetState and scope. Both ways of closing end in onDismiss, but the OK button first
 * animates the sheet closed.
 */
package velrato.android.features.achievements.presentation.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.compose.bottomsheet.DefaultModalBottomSheet
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.features.achievements.domain.model.achievement.Achievement
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** An achievement's picture, name, description and date earned (or progress), in a sheet. */
@Composable
fun AchievementDetailBottomSheetContent(
    modifier: Modifier?,
    achievement: Achievement,
    imageLoader: ImageLoader,
    highlightColor: Color,
    dateFormatter: DateFormatter,
    sheetState: SheetState,
    scope: CoroutineScope,
    onDismiss: () -> Unit,
) {
    DefaultModalBottomSheet(sheetState = sheetState, onDismissRequest = onDismiss) {
        // A null modifier falls back to a bare Modifier, so the full width and the padding always
        // apply.
        Column((modifier ?: Modifier).fillMaxWidth().padding(keyline1()), horizontalAlignment = Alignment.CenterHorizontally) {
            // The picture URL is the loader's base URL, then a fixed path, then the definition's
            // imageName. For imageName "first_run.png" the URL ends in
            // "/images/achievements/first_run.png". The achievement's name doubles as the content
            // description.
            Image(
                rememberAsyncImagePainter(imageLoader.baseUrl() + "/images/achievements/" + achievement.definition.imageName),
                contentDescription = achievement.name,
                modifier = Modifier.size(120.dp),
            )
            Text(achievement.name, style = VirtuagymTypography.titleLarge.copy(fontWeight = FontWeight.Bold))
            Text(achievement.description, style = VirtuagymTypography.bodyMedium)
            // Earned achievements show achievedDate through the formatter with a null format.
            // Others show progress as a percentage, so 40 becomes "40%".
            Text(
                if (achievement.isAchieved) dateFormatter.format(achievement.achievedDate, null) else "${achievement.progress}%",
                color = highlightColor,
                style = VirtuagymTypography.bodyMedium,
                modifier = Modifier.padding(top = keyline1()),
            )
            // hide() suspends until the close animation ends, so onDismiss runs only after the
            // sheet is gone.
            androidx.compose.material3.TextButton(onClick = { scope.launch { sheetState.hide(); onDismiss() } }) {
                Text(androidx.compose.ui.res.stringResource(velrato.android.compose.R.string.ok), color = highlightColor)
            }
        }
    }
}
