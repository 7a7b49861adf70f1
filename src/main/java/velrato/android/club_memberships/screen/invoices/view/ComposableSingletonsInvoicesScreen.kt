/*
 * Supplies a lazy-list item lambda that draws a Spacer whose height is contentSpacing().
 */
package velrato.android.club_memberships.screen.invoices.view

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import velrato.android.compose.extensions.contentSpacing

/**
 * As a top-level val, the lambda is created once and reused by every caller.
 */
val `spacerLambda`: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(contentSpacing()))
}
