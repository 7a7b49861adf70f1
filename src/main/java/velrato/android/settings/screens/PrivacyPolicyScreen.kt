/*
 * Shows the web page at url in a Scaffold whose top bar back button finishes the hosting activity.
 * A WebView built through AndroidView gets a PrivacyPolicyWebViewClient holding the remembered
 * isLoading state. The client sets that state as pages start and finish, and each change
 * recomposes this screen so BrandAwareLoader covers the content while a page loads.
 */
package velrato.android.settings.screens

import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.viewinterop.AndroidView
import velrato.android.compose.loader.BrandAwareLoader
import velrato.android.compose.topbar.VgTopAppBar

@Composable
fun PrivacyPolicyScreen(
    url: String,
    title: String,
    progressColor: Color,
) {
    // The context must be an AppCompatActivity, or this cast throws ClassCastException.
    val activity = LocalContext.current as AppCompatActivity
    // Starts false, so no loader shows before the first page begins.
    val isLoading = remember { mutableStateOf(false) }
    Scaffold(
        topBar = {
            VgTopAppBar(
                title = title,
                backgroundColor = colorResource(id = 2131099877),
                navigationIconResId = 2131231227,
                showBackButton = true,
                onBackClick = { activity.finish() },
            )
        },
        containerColor = colorResource(id = 2131099694),
    ) { paddingValues ->
        AndroidView(
            // The web view reports page loading through isLoading.
            factory = { context ->
                WebView(context).apply {
                    // The client writes the same state object that this composable reads.
                    webViewClient = PrivacyPolicyWebViewClient(isLoading)
                }
            },
            modifier = Modifier.padding(paddingValues),
            update = { webView -> webView.loadUrl(url) },
        )
        // The loader is drawn after the web view, so it sits on top of the page while shown.
        if (isLoading.value) {
            BrandAwareLoader(
                modifier = Modifier.fillMaxSize(),
                color = progressColor,
            )
        }
    }
}
