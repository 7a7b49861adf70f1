/*
 * Holds two prebuilt composable lambdas that each draw a bold, pure black label from a string
 * resource, padded horizontally by keyline1Plus8Dp and styled with bodyLarge, as button content in
 * a RowScope. Each lambda is built once through composableLambdaInstance with a fixed key and
 * tracked set to false, so every caller shares one instance instead of creating a new lambda.
 */
package velrato.android.club_memberships.screen.memberships.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

import velrato.android.club_memberships.R.color
import velrato.android.club_memberships.R.string
import velrato.android.compose.extensions.keyline1Plus8Dp
import velrato.android.compose.theme.VirtuagymTypography

/**
 * The suppressions cover only the naming lint for the object and its backtick-named members. The
 * two lambdas differ only in their string resource, and each carries its own fixed integer key.
 */
@Suppress("ClassName", "ktlint:standard:class-naming")
internal object ComposableSingletonsMembershipsDetailsScreen {
    // Bold label shown inside a TextButton
    @Suppress("ktlint:standard:function-naming")
    val `lambda-1` = composableLambdaInstance(
        key = -348508549,
        tracked = false,
    ) @Composable { _: RowScope ->
        Text(
            text = stringResource(string.infotext_payment_monthly_paid),
            modifier = Modifier.padding(horizontal = keyline1Plus8Dp()),
            color = colorResource(color.pure_black),
            fontWeight = FontWeight.Bold,
            style = VirtuagymTypography.bodyLarge,
        )
    }

    // Bold label shown inside a TextButton
    @Suppress("ktlint:standard:function-naming")
    val `lambda-2` = composableLambdaInstance(
        key = -2014317454,
        tracked = false,
    ) @Composable { _: RowScope ->
        Text(
            text = stringResource(string.infotext_payment_next_payment),
            modifier = Modifier.padding(horizontal = keyline1Plus8Dp()),
            color = colorResource(color.pure_black),
            fontWeight = FontWeight.Bold,
            style = VirtuagymTypography.bodyLarge,
        )
    }
}
