package velrato.android.activity_core.domain.model.activityheartratesession

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.trainingsession.jsonmodel.TrainingSessionHeartRateJsonModel
import velrato.android.features.heartrate.domain.model.HeartRate
import java.util.concurrent.TimeUnit

/** Heart rate samples as the JSON column holds them: bpm and seconds since the session's start. */
class HeartRateJsonParser {

    val moshi: Moshi = Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build()

    private val adapter = moshi.adapter<List<TrainingSessionHeartRateJsonModel>>(
        Types.newParameterizedType(List::class.java, TrainingSessionHeartRateJsonModel::class.java)
    )

    /** Without a session start the samples keep their own time. */
    fun toJson(heartRates: List<HeartRate>, sessionStart: Timestamp?): String {
        val start = sessionStart?.seconds ?: 0
        return adapter.toJson(heartRates.map { TrainingSessionHeartRateJsonModel(it.bpm, it.timestamp.seconds - start) })
    }

    /** The samples of a stored column, in time from [sessionStart]; none for null or empty. */
    fun parse(json: String?, sessionStart: Timestamp?): List<HeartRate> {
        if (json.isNullOrEmpty()) return emptyList()
        val start = sessionStart?.seconds ?: 0
        return adapter.fromJson(json).orEmpty().map { HeartRate(it.bpm, Timestamp(start + it.ts, TimeUnit.SECONDS)) }
    }
}
