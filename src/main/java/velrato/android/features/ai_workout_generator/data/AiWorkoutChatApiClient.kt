package velrato.android.features.ai_workout_generator.data

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/** The AI coach: the equipment a workout can be made for, and a workout generated from the user's message. */
interface AiWorkoutChatApiClient {

    @GET("v1/ai/workout-chat/equipment")
    suspend fun getEquipment(): List<EquipmentJsonModel>

    @POST("v1/ai/workout-chat/messages")
    suspend fun generateWorkout(@Body body: AiWorkoutRequestBody): AiWorkoutAnswerJsonModel
}

data class EquipmentJsonModel(val key: String, val name: String)

data class AiWorkoutRequestBody(val prompt: String, val difficulty: String, val equipment: List<String>)

data class AiWorkoutAnswerJsonModel(val message: String, val workout: AiWorkoutJsonModel?)

data class AiWorkoutJsonModel(val title: String, val exercises: List<AiExerciseJsonModel>)

data class AiExerciseJsonModel(val name: String, val sets: Int, val reps: Int)
