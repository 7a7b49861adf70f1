/*
 * Provides two shared composable lambdas for lazy list items that each draw only an empty Spacer.
 * One is pushed down by the top content spacing, and the other is padded by the navigation bar
 * inset so list content can clear the system bar.
 */
package velrato.android.club_memberships.screen.memberships.view

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier

import velrato.android.compose.extensions.contentSpacing

/**
 * Each lambda is created once with a fixed key and holds no state, so one instance serves every
 * list that uses it.
 */
@Suppress("ClassName", "ktlint:standard:class-naming")
internal object ComposableSingletonsMembershipsOverviewScreen {
    // Lazy list item that adds spacing at the top
    @Suppress("ktlint:standard:function-naming")
    val `lambda-1` = composableLambdaInstance(
        key = -236256913,
        tracked = false,
    ) @Composable { content: LazyItemScope ->
        Spacer(modifier = with(content) {
            // contentSpacing runs inside with(content), which gives it the LazyItemScope as its
            // receiver.
            Modifier.padding(top = contentSpacing())
        })
    }

    // Lazy list item that reserves room for the navigation bar
    @Suppress("ktlint:standard:function-naming")
    val `lambda-2` = composableLambdaInstance(
        key = 1716573771,
        tracked = false,
    ) @Composable { _: LazyItemScope ->
        Spacer(modifier = Modifier.navigationBarsPadding())
    }
}
