package velrato.android.compose.bottomsheet

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import velrato.android.compose.R
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.extensions.semanticsLabel
import velrato.android.compose.theme.VirtuagymTypography
import kotlinx.coroutines.CoroutineScope

/** An option of an options sheet: its text and, if any, its icon. */
interface BottomSheetOptions {
    @get:StringRes
    val titleResId: Int

    @get:DrawableRes
    val iconResId: Int?
}

/** A sheet listing [options]; a tap reports the option's index, the caller closes the sheet. */
@Composable
fun OptionsBottomSheetContent(
    sheetState: SheetState,
    scope: CoroutineScope,
    options: List<BottomSheetOptions>,
    onDismissRequest: () -> Unit,
    onOptionClicked: (Int) -> Unit,
) {
    DefaultModalBottomSheet(sheetState = sheetState, onDismissRequest = onDismissRequest) {
        options.forEachIndexed { index, option ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .semanticsLabel("bottom_sheet_option_$index")
                    .clickable { onOptionClicked(index) }
                    .padding(keyline1()),
                horizontalArrangement = Arrangement.spacedBy(keyline1()),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                option.iconResId?.let { Icon(painterResource(it), contentDescription = null, tint = colorResource(R.color.text_default)) }
                Text(text = stringResource(option.titleResId), color = colorResource(R.color.text_default), style = VirtuagymTypography.bodyLarge)
            }
        }
    }
}
