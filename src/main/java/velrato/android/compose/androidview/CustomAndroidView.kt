package velrato.android.compose.androidview

import android.content.Context
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

/** A classic widget in Compose; views that refresh on resume ([Resumable]) are refreshed while [shouldCallOnResume] holds. */
@Composable
fun <T : View> CustomAndroidView(modifier: Modifier, factory: (Context) -> T, shouldCallOnResume: Boolean) {
    AndroidView(factory = factory, modifier = modifier, update = { view -> if (shouldCallOnResume) (view as? Resumable)?.onResume() })
}

interface Resumable {
    fun onResume()
}
