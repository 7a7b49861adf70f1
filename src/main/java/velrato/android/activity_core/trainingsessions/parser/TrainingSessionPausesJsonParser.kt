/*
 * Converts the pauses column between JSON and objects with one Moshi list adapter; parse() also
 * maps each JSON model to a time frame with the same start and end.
 */
package velrato.android.activity_core.trainingsessions.parser

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import velrato.android.activity_core.trainingsessions.model.TrainingSessionPauseTimeFrame
import velrato.android.common.domain.api.trainingsession.jsonmodel.TrainingSessionPauseJsonModel

/** A session's pauses as the JSON column holds them. */
object TrainingSessionPausesJsonParser {

    /**
     * The adapter is built once, with reflective Kotlin support added last. The parameterized type
     * makes Moshi read a List of the model rather than raw maps.
     */
    private val adapter = Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build()
        .adapter<List<TrainingSessionPauseJsonModel>>(
            Types.newParameterizedType(List::class.java, TrainingSessionPauseJsonModel::class.java)
        )

    fun toJson(pauses: List<TrainingSessionPauseJsonModel>): String = adapter.toJson(pauses)

    /**
     * A JSON null literal gives an empty list, while malformed JSON throws from Moshi.
     */
    fun fromJson(json: String): List<TrainingSessionPauseJsonModel> = adapter.fromJson(json).orEmpty()

    /** The pauses of a stored column; none for null or empty. */
    fun parse(json: String?): List<TrainingSessionPauseTimeFrame> =
        if (json.isNullOrEmpty()) emptyList() else fromJson(json).map { TrainingSessionPauseTimeFrame(it.start, it.end) }
}
