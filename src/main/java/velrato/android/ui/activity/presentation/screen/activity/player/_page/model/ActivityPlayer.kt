package velrato.android.ui.activity.presentation.screen.activity.player._page.model

/** Plays one kind of playlist item. */
interface ActivityPlayer {
    fun pause()

    fun reset()

    fun stop()
}
