/*
 * Converts TrainingSession entities between database rows (ContentValues out, Cursor in), the PUT
 * request body sent to the server, and server JSON models. Heart rates, the GPS start point, the
 * GPS path and pauses are held on the entity as JSON strings. toPutRequestBody parses those
 * strings into typed models, and fromJsonModels serializes typed server models back into strings.
 * The perform date is kept as "yyyy-MM-dd" text and timestamps as longs. Linked activities are not
 * written to the row, and fromCursor sets them to null.
 */
package velrato.android.activity_core.trainingsessions.db

import android.content.ContentValues
import android.database.Cursor

import com.google.gson.Gson
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import velrato.android.activity_core.domain.model.activityheartratesession.HeartRateJsonParser
import velrato.android.activity_core.trainingsessions.model.TrainingSession
import velrato.android.activity_core.trainingsessions.model.TrainingSessionActivity
import velrato.android.activity_core.trainingsessions.parser.TrainingSessionPausesJsonParser
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.gpstracking.jsonmodel.TrainingSessionGpsPointJsonModel
import velrato.android.common.domain.api.gpstracking.jsonmodel.TrainingSessionGpsStartPointJsonModel
import velrato.android.common.domain.api.trainingsession.jsonmodel.TrainingSessionHeartRateJsonModel
import velrato.android.common.domain.api.trainingsession.jsonmodel.TrainingSessionJsonModel
import velrato.android.common.domain.api.trainingsession.jsonmodel.TrainingSessionPauseJsonModel
import velrato.android.common.domain.api.trainingsession.requestbody.TrainingSessionPutRequestBody
import velrato.android.common.domain.sync.base.SyncableObjectMapper
import velrato.android.gps_tracking.domain.model.gpspoint.GpsPointJsonParser
import velrato.android.logging.Logger

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

object TrainingSessionMapper : Mapper(), Mapper.ContentValuesMapper<TrainingSession>,
    Mapper.CursorMapper<TrainingSession>, SyncableObjectMapper<TrainingSession> {

    /**
     * Column names here must match the ones fromCursor reads. Booleans are stored as 1/0 and read
     * back with getBoolean. trainingSessionActivities is not written at all.
     */
    fun toContentValues(entity: TrainingSession) = ContentValues().apply {
        // A new SimpleDateFormat is built on each call, so no formatter instance is shared between
        // threads. Formatting keeps only the calendar day in the default time zone, so any time of
        // day in performDate is lost on the round trip.
        val performDate = SimpleDateFormat("yyyy-MM-dd")
            .format(entity.performDate)
        put("guid", entity.guid)
        put("user_id", entity.userId)
        put("perform_date", performDate)
        put("heart_rate", entity.heartRate)
        // hasChanges is written as the dirty column, and fromCursor reads it back into hasChanges.
        put("dirty", if (entity.hasChanges) 1 else 0)
        // Optional timestamps go through a safe call, so an absent timestamp is put as a null
        // column value rather than a number.
        put("timestamp_hr_started", entity.timestampHeartRateStarted?.toLong())
        put("timestamp_created", entity.timestampCreated.toLong())
        put("timestamp_started", entity.timestampStarted?.toLong())
        put("timestamp_updated", entity.timestampUpdated.toLong())
        put("timestamp_deleted", entity.timestampDeleted?.toLong())
        put("timestamp_completed", entity.timestampCompleted?.toLong())
        put("gps_start_point", entity.gpsStartPoint)
        put("gps_relative_path", entity.gpsRelativePath)
        put("pauses", entity.pauses)
        put("dirty_fitpoints", if (entity.dirtyFitpoints) 1 else 0)
        put("fitpoints", entity.fitpoints)
    }

    /**
     * Builds the server upload from the entity by parsing each stored JSON string back into its
     * typed model. Only the heart-rate parse is wrapped in try/catch.
     */
    fun toPutRequestBody(trainingSession: TrainingSession): TrainingSessionPutRequestBody {
        val activitiesList = mutableListOf<Long>()
        trainingSession.trainingSessionActivities?.forEach {
            // Activities without an activityRemoteId are skipped, so the list may be shorter than
            // trainingSessionActivities.
            it.activityRemoteId?.also {
                activitiesList.add(it.toLong())
            }
        }
        // heartRatesList stays null when the entity has no heart-rate string.
        var heartRatesList: List<TrainingSessionHeartRateJsonModel>? = null
        trainingSession.heartRate?.also {
            val parser = HeartRateJsonParser()
            // A parse failure is logged and leaves heartRates null, so the request is still built.
            heartRatesList = try {
                // Moshi needs the parameterized List<TrainingSessionHeartRateJsonModel> type to
                // decode a JSON array into typed elements.
                val listType = Types.newParameterizedType(
                    List::class.java,
                    TrainingSessionHeartRateJsonModel::class.java
                )
                parser.moshi.adapter<List<TrainingSessionHeartRateJsonModel>>(listType).fromJson(it)
            } catch (e: Exception) {
                Logger.logException(e)
                null
            }
        }
        var gpsPath: TrainingSessionGpsStartPointJsonModel? = null
        trainingSession.gpsStartPoint?.also {
            // An empty start-point string is treated the same as a missing one.
            gpsPath = if (it.isEmpty()) {
                null
            } else {
                Gson().fromJson(it, TrainingSessionGpsStartPointJsonModel::class.java)
            }
        }
        var gpsPoints: List<TrainingSessionGpsPointJsonModel>? = null
        trainingSession.gpsRelativePath?.also {
            // The GPS path string is handed to GpsPointJsonParser as stored, without an emptiness
            // check.
            gpsPoints = GpsPointJsonParser.fromJson(it)
        }
        var pauseList: List<TrainingSessionPauseJsonModel>? = null
        trainingSession.pauses?.also {
            pauseList = TrainingSessionPausesJsonParser.fromJson(it)
        }
        val performDate = SimpleDateFormat("yyyy-MM-dd").format(trainingSession.performDate)
        // Missing completed and deleted timestamps are sent as 0, while missing started and
        // heart-rate-started timestamps stay null.
        return TrainingSessionPutRequestBody(
            guid = trainingSession.guid,
            performDate = performDate,
            heartRates = heartRatesList,
            timestampHeartRateStarted = trainingSession.timestampHeartRateStarted?.toLong(),
            timestampCreated = trainingSession.timestampCreated.toLong(),
            timestampStarted = trainingSession.timestampStarted?.toLong(),
            timestampUpdated = trainingSession.timestampUpdated.toLong(),
            timestampCompleted = trainingSession.timestampCompleted?.toLong() ?: 0,
            timestampDeleted = trainingSession.timestampDeleted?.toLong() ?: 0,
            activities = activitiesList,
            gpsStartPoint = gpsPath,
            gpsRelativePath = gpsPoints,
            pauses = pauseList
        )
    }

    override fun fromCursor(cursor: Cursor): TrainingSession {
        // The !! makes a row with a null perform_date throw, and parse throws for text that is not
        // in "yyyy-MM-dd" form.
        val performDate = CursorHelper.getString(cursor, "perform_date")!!
        val formattedPerformDate = SimpleDateFormat("yyyy-MM-dd").parse(performDate)!!
        // For the optional timestamps a stored value of 0 is mapped back to null. For example,
        // timestamp_started = 0 gives timestampStarted = null.
        val timestampHeartRateStarted =
            CursorHelper.getLong(cursor, "timestamp_hr_started")
        val timestampStarted = CursorHelper.getLong(cursor, "timestamp_started")
        val timestampDeleted = CursorHelper.getLong(cursor, "timestamp_deleted")
        val timestampCompleted = CursorHelper.getLong(cursor, "timestamp_completed")
        // timestampCreated and timestampUpdated are always converted, with no 0 check. Activities
        // are set to null because the row does not hold them.
        return TrainingSession(
            guid = CursorHelper.getString(cursor, "guid")!!,
            userId = CursorHelper.getInt(cursor, "user_id"),
            performDate = Date(formattedPerformDate.time),
            heartRate = CursorHelper.getString(cursor, "heart_rate"),
            timestampHeartRateStarted = if (timestampHeartRateStarted == 0L) null else Timestamp.Factory.fromLong(
                timestampHeartRateStarted
            ),
            timestampCreated = Timestamp.Factory.fromLong(
                CursorHelper.getLong(
                    cursor,
                    "timestamp_created"
                )
            ),
            timestampStarted = if (timestampStarted == 0L) null else Timestamp.Factory.fromLong(
                timestampStarted
            ),
            timestampUpdated = Timestamp.Factory.fromLong(
                CursorHelper.getLong(
                    cursor,
                    "timestamp_updated"
                )
            ),
            timestampDeleted = if (timestampDeleted == 0L) null else Timestamp.Factory.fromLong(
                timestampDeleted
            ),
            timestampCompleted = if (timestampCompleted == 0L) null else Timestamp.Factory.fromLong(
                timestampCompleted
            ),
            trainingSessionActivities = null,
            gpsStartPoint = CursorHelper.getString(cursor, "gps_start_point"),
            gpsRelativePath = CursorHelper.getString(cursor, "gps_relative_path"),
            fitpoints = CursorHelper.getNullableInt(cursor, "fitpoints"),
            dirtyFitpoints = CursorHelper.getBoolean(cursor, "dirty_fitpoints"),
            pauses = CursorHelper.getString(cursor, "pauses"),
            hasChanges = CursorHelper.getBoolean(cursor, "dirty")
        )
    }

    /**
     * Each server model becomes one TrainingSession, in input order. Every result gets hasChanges
     * = false, dirtyFitpoints = false and fitpoints = null. An empty input list gives an empty
     * result.
     */
    fun fromJsonModels(jsonModels: List<TrainingSessionJsonModel>): List<TrainingSession> {
        val trainingSessions = ArrayList<TrainingSession>()
        for (jsonModel in jsonModels) {
            // As in fromCursor, a perform_date that cannot be parsed throws and stops the whole
            // conversion.
            val formattedPerformDate =
                SimpleDateFormat("yyyy-MM-dd").parse(jsonModel.perform_date)!!
            // A missing deleted or completed timestamp stays null here. This differs from
            // toPutRequestBody, which sends them as 0.
            val timestampDeleted = jsonModel.timestamp_deleted?.let {
                Timestamp.Factory.fromLong(it.toLong())
            }
            val timestampCompleted = jsonModel.timestamp_completed?.let {
                Timestamp.Factory.fromLong(it.toLong())
            }
            val trainingSessionActivities = mutableListOf<TrainingSessionActivity>()
            // Each remote activity id becomes a TrainingSessionActivity tied to this session's
            // guid, so here the activity list is never null, though it may be empty.
            for (activityId in jsonModel.activity_instances) {
                trainingSessionActivities.add(
                    TrainingSessionActivity(
                        trainingSessionGuid = jsonModel.guid,
                        activityRemoteId = activityId.toLong()
                    )
                )
            }
            var hrs: String? = null
            jsonModel.heart_rates?.also {
                // An empty heart-rate list leaves hrs null, as if no heart rates were sent.
                if (it.isNotEmpty()) {
                    // Convert HRS back to JSON string
                    val jsonParser = HeartRateJsonParser()
                    // If serialization fails, the error is logged and the stored string becomes ""
                    // instead of null.
                    hrs = try {
                        val listType = Types.newParameterizedType(
                            List::class.java,
                            TrainingSessionHeartRateJsonModel::class.java
                        )
                        jsonParser.moshi.adapter<List<TrainingSessionHeartRateJsonModel>>(listType).toJson(it)
                    } catch (e: Exception) {
                        Logger.logException(e)
                        ""
                    }
                }
            }
            var gpsPath: String? = null
            jsonModel.gps_relative_path?.also {
                // An empty GPS path is likewise kept as null rather than as a JSON array string.
                if (it.isNotEmpty()) {
                    // Convert GPS points back to JSON string
                    gpsPath = GpsPointJsonParser.toJson(it)
                }
            }
            var gpsStartPoint: String? = null
            jsonModel.gps_start_point?.also {
                // The start point is serialized with a plain Moshi instance. toPutRequestBody
                // later reads this string back with Gson into the same model class.
                gpsStartPoint = Moshi.Builder().build().adapter(
                    TrainingSessionGpsStartPointJsonModel::class.java
                )
                    .toJson(it)
            }
            var pauses: String? = null
            // Pauses are serialized whenever the field is present, so an empty pause list is still
            // stored as a JSON string, unlike heart rates and the GPS path.
            jsonModel.pauses?.also {
                pauses = TrainingSessionPausesJsonParser.toJson(it)
            }
            trainingSessions.add(
                TrainingSession(
                    guid = jsonModel.guid,
                    userId = jsonModel.user_id,
                    performDate = formattedPerformDate,
                    heartRate = hrs,
                    timestampHeartRateStarted = jsonModel.timestamp_hr_started?.let {
                        Timestamp.Factory.fromLong(
                            it.toLong()
                        )
                    },
                    timestampCreated = Timestamp.Factory.fromLong(jsonModel.timestamp_created),
                    timestampStarted = jsonModel.timestamp_started?.let {
                        Timestamp.Factory.fromLong(
                            it.toLong()
                        )
                    },
                    timestampUpdated = Timestamp.Factory.fromLong(jsonModel.timestamp_updated),
                    timestampDeleted = timestampDeleted,
                    timestampCompleted = timestampCompleted,
                    hasChanges = false,
                    trainingSessionActivities = trainingSessionActivities,
                    gpsStartPoint = gpsStartPoint,
                    gpsRelativePath = gpsPath,
                    fitpoints = null,
                    dirtyFitpoints = false,
                    pauses = pauses
                )
            )
        }
        // The result is a fresh ArrayList owned by the caller.
        return trainingSessions
    }
}
