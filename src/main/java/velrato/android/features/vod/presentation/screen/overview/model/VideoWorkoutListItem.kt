package velrato.android.features.vod.presentation.screen.overview.model

/** A video workout as the lists show it. */
data class VideoWorkoutListItem(
    val id: Long,
    val title: String,
    val durationMinutes: Int,
    val trainer: String,
    val videoUrl: String,
)
