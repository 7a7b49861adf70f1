package velrato.android.ui.activity.presentation.screen.activity.player._page.model

import kotlinx.coroutines.flow.MutableSharedFlow
import javax.inject.Inject

/** Where the players publish the playlist items they change. */
class ActivityPlayerBus @Inject constructor() {
    companion object {
        val playlistItemUpdated = MutableSharedFlow<ActivityPlaylistItem>(replay = 1, extraBufferCapacity = 64)
    }
}
