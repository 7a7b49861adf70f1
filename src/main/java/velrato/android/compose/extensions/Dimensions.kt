package velrato.android.compose.extensions

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import velrato.android.compose.R

/** Start of the screen's content, from the screen edge. */
@Composable
fun keyline1(): Dp = dimensionResource(R.dimen.keyline_1)

@Composable
fun keyline1Minus4Dp(): Dp = keyline1() - 4.dp

@Composable
fun keyline1Plus8Dp(): Dp = keyline1() + 8.dp

/** Start of text that follows an icon or avatar at keyline1. */
@Composable
fun keyline2(): Dp = dimensionResource(R.dimen.keyline_2)

@Composable
fun keylineSmall(): Dp = dimensionResource(R.dimen.keyline_small)

/** Space between blocks of content. */
@Composable
fun contentSpacing(): Dp = dimensionResource(R.dimen.content_spacing)

/** Space between a label and what it labels. */
@Composable
fun labelSpacing(): Dp = dimensionResource(R.dimen.label_spacing)

@Composable
fun cardContentPadding(): Dp = dimensionResource(R.dimen.card_content_padding)

@Composable
fun titleTopPadding(): Dp = dimensionResource(R.dimen.title_top_padding)

@Composable
fun hintTopPadding(): Dp = dimensionResource(R.dimen.hint_top_padding)

@Composable
fun hintHorizontalPadding(): Dp = dimensionResource(R.dimen.hint_horizontal_padding)

@Composable
fun getScreenWidthDp(): Int = LocalConfiguration.current.screenWidthDp

@Composable
fun getScreenHeightDp(): Dp = LocalConfiguration.current.screenHeightDp.dp

@Composable
fun screenHeightDp(): Float = LocalConfiguration.current.screenHeightDp.toFloat()
