package velrato.android.compose.extensions

import androidx.annotation.ColorRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import velrato.android.compose.R

/** The brand's accent colour: buttons, links and selections. */
@Composable
fun accentColor(): Color = colorResource(R.color.accent_primary)

/** The brand's primary colour: loaders, highlights and headers. */
@Composable
fun primaryColor(): Color = colorResource(R.color.brand_primary)

@Composable
fun @receiver:ColorRes Int.composeColor(): Color = colorResource(this)
