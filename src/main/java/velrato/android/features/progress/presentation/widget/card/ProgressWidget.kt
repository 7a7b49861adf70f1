package velrato.android.features.progress.presentation.widget.card

import android.content.Context
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import velrato.android.compose.androidview.CustomAndroidView

/** The progress card of the profile's performance tab; its content belongs to the progress screens. */
@Composable
fun ProgressWidget(modifier: Modifier, shouldCallOnResume: Boolean) {
    CustomAndroidView(modifier, { context: Context -> FrameLayout(context) }, shouldCallOnResume)
}
