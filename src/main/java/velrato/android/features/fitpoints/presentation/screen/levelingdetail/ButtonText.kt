package velrato.android.features.fitpoints.presentation.screen.levelingdetail

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.features.fitpoints.R

/** The label beside ButtonIcon in buttonContent, in the same accent colour. */
internal val ButtonText: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.leveling_detail_go_to_my_level),
        color = colorResource(id = R.color.controlAccent),
        style = VirtuagymTypography.bodyMedium.copy(fontWeight = FontWeight.Bold),
    )
}
