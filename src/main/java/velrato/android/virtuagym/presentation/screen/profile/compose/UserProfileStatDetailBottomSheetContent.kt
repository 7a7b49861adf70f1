/*
 * Shows one profile statistic in a modal bottom sheet: an icon loaded from the server, the value
 * in large bold text, and the string naming what it counts, all centered in a padded column.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import velrato.android.compose.bottomsheet.DefaultModalBottomSheet
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.virtuagym.presentation.screen.profile.model.ProfileStat

/**
 * modifier applies to the inner column, not to the sheet. onDismiss runs whenever the sheet asks
 * to be dismissed.
 */
@Composable
fun UserProfileStatDetailBottomSheetContent(modifier: Modifier, stat: ProfileStat, baseUrl: String, sheetState: SheetState, onDismiss: () -> Unit) {
    DefaultModalBottomSheet(sheetState = sheetState, onDismissRequest = onDismiss) {
        Column(modifier.fillMaxWidth().padding(keyline1()), horizontalAlignment = Alignment.CenterHorizontally) {
            // The icon URL is baseUrl followed by /images/stats/ and the stat's imageName. With
            // imageName "steps.png" the path ends in /images/stats/steps.png, and a baseUrl ending
            // in a slash would put two slashes before images.
            Image(rememberAsyncImagePainter("$baseUrl/images/stats/${stat.imageName}"), contentDescription = null, modifier = Modifier.size(64.dp))
            Text(stat.value, style = VirtuagymTypography.displaySmall.copy(fontWeight = FontWeight.Bold))
            Text(stringResource(stat.titleResId), style = VirtuagymTypography.bodyMedium)
        }
    }
}
