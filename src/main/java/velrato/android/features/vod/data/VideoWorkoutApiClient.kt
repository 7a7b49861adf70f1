/*
 * Declares the two Retrofit calls for video workouts and the JSON shapes they return: a paged,
 * filtered search and the list of collections.
 */
package velrato.android.features.vod.data

import retrofit2.http.GET
import retrofit2.http.Query

/** The club's video workouts: pages of a search, and the collections (categories with their first videos). */
interface VideoWorkoutApiClient {

    /**
     * A null query leaves its parameter out. Each category id and equipment key becomes its own
     * repeated parameter, e.g. ids [3, 5] give category_id=3&category_id=5, and an empty list
     * sends none.
     */
    @GET("v1/video-workouts")
    suspend fun getVideoWorkouts(
        @Query("content_type") contentType: String,
        @Query("query") query: String?,
        @Query("category_id") categoryIds: List<Long>,
        @Query("equipment") equipmentKeys: List<String>,
        @Query("page") page: Int,
        @Query("max_results") maxResults: Int,
    ): List<VideoWorkoutJsonModel>

    @GET("v1/video-workouts/collections")
    suspend fun getCollections(@Query("content_type") contentType: String): List<VideoCollectionJsonModel>
}

/**
 * The snake_case fields are copied into VideoWorkoutListItem by the presenter's toListItem.
 */
data class VideoWorkoutJsonModel(val id: Long, val title: String, val duration_minutes: Int, val trainer: String, val video_url: String)

data class VideoCollectionJsonModel(val id: Long, val title: String, val workouts: List<VideoWorkoutJsonModel>)
