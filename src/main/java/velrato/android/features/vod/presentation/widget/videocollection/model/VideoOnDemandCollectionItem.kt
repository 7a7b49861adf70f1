package velrato.android.features.vod.presentation.widget.videocollection.model

import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutListItem

/** A category's collection of videos: its id is the category's, [workouts] its first few videos. */
data class VideoOnDemandCollectionItem(val id: Long, val title: String, val workouts: List<VideoWorkoutListItem>)
