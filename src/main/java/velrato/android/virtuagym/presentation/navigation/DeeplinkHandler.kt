package velrato.android.virtuagym.presentation.navigation

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import javax.inject.Inject

/** Opens a link found in user content: the screen that handles it, in this app or another. */
class DeeplinkHandler @Inject constructor() {

    fun openLink(context: Context, url: String) {
        val uri = Uri.parse(if (url.contains("://")) url else "https://$url")
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            // No installed app handles this link; leave it unopened.
        }
    }
}
