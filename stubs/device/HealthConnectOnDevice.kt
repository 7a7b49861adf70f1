/*
 * A stand-in for Health Connect, the provider on the device that the client library (androidx.health.connect:
 * connect-client) talks to. The JVM host has no such provider, so the host hands this HealthConnectClient to the app
 * (VgHealthConnectClient.onHost). It holds the device's records in memory: those other apps wrote (yesterday's steps and
 * a 30-minute run with its calories and distance) and those given to insertRecords, which get an id as on a device.
 * It reads them by time range (a record counts by its start) and page, adds up the totals the app asks for (steps,
 * calories, distance), keeps change tokens and the read permissions the user granted the app (those of the record
 * types it holds, until revokeAllPermissions). What the app doesn't call throws.
 */
package stubs.device

import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.PermissionController
import androidx.health.connect.client.aggregate.AggregateMetric
import androidx.health.connect.client.aggregate.AggregationResult
import androidx.health.connect.client.changes.Change
import androidx.health.connect.client.changes.UpsertionChange
import androidx.health.connect.client.permission.HealthPermission
import androidx.health.connect.client.records.DistanceRecord
import androidx.health.connect.client.records.ExerciseSessionRecord
import androidx.health.connect.client.records.HeartRateRecord
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.records.StepsRecord
import androidx.health.connect.client.records.TotalCaloriesBurnedRecord
import androidx.health.connect.client.records.metadata.Metadata
import androidx.health.connect.client.request.AggregateGroupByDurationRequest
import androidx.health.connect.client.request.AggregateGroupByPeriodRequest
import androidx.health.connect.client.request.AggregateRequest
import androidx.health.connect.client.request.ChangesTokenRequest
import androidx.health.connect.client.request.ReadRecordsRequest
import androidx.health.connect.client.response.ChangesResponse
import androidx.health.connect.client.response.InsertRecordsResponse
import androidx.health.connect.client.response.ReadRecordsResponse
import androidx.health.connect.client.time.TimeRangeFilter
import androidx.health.connect.client.units.Energy
import androidx.health.connect.client.units.Length
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.UUID
import kotlin.reflect.KClass

class HealthConnectOnDevice : HealthConnectClient, PermissionController {

    private val records = mutableListOf<Record>()
    private val changeLog = mutableListOf<Change>()
    private val granted = mutableSetOf<String>()

    init {
        val noon = LocalDate.now().minusDays(1).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant()
        fun at(minutes: Long): Instant = noon.plusSeconds(minutes * 60)
        store(listOf(
            ExerciseSessionRecord(at(0), null, at(30), null, Metadata.unknownRecordingMethod(), ExerciseSessionRecord.EXERCISE_TYPE_RUNNING),
            TotalCaloriesBurnedRecord(at(0), null, at(30), null, Energy.kilocalories(310.0), Metadata.unknownRecordingMethod()),
            DistanceRecord(at(1), null, at(30), null, Length.meters(5200.0), Metadata.unknownRecordingMethod()),
            StepsRecord(at(-300), null, at(-240), null, 3000, Metadata.unknownRecordingMethod()),
            StepsRecord(at(-120), null, at(-60), null, 4000, Metadata.unknownRecordingMethod()),
        ))
        granted += listOf(ExerciseSessionRecord::class, StepsRecord::class, HeartRateRecord::class, TotalCaloriesBurnedRecord::class, DistanceRecord::class)
            .map { HealthPermission.getReadPermission(it) }
    }

    override val permissionController: PermissionController get() = this

    override suspend fun getGrantedPermissions(): Set<String> = synchronized(records) { granted.toSet() }

    override suspend fun revokeAllPermissions() = synchronized(records) { granted.clear() }

    override suspend fun insertRecords(records: List<Record>) = InsertRecordsResponse(store(records))

    private fun store(newRecords: List<Record>): List<String> = synchronized(records) {
        newRecords.filter { it.metadata.id.isEmpty() }.forEach { metadataId.set(it.metadata, UUID.randomUUID().toString()) }
        records += newRecords
        changeLog += newRecords.map { UpsertionChange(it) }
        newRecords.map { it.metadata.id }
    }

    /** The records of the type starting within the range, in time order, a page at a time. */
    @Suppress("UNCHECKED_CAST")
    override suspend fun <T : Record> readRecords(request: ReadRecordsRequest<T>): ReadRecordsResponse<T> = synchronized(records) {
        val matching = records.filter { request.recordType.isInstance(it) && request.timeRangeFilter.holds(it) }
            .sortedBy { it.start }.let { if (request.ascendingOrder) it else it.reversed() } as List<T>
        val offset = request.pageToken?.toInt() ?: 0
        val next = offset + request.pageSize
        ReadRecordsResponse(matching.drop(offset).take(request.pageSize), if (next < matching.size) next.toString() else null)
    }

    override suspend fun aggregate(request: AggregateRequest): AggregationResult = synchronized(records) {
        val range = request.internal<TimeRangeFilter>("timeRangeFilter")
        val values = request.internal<Set<AggregateMetric<*>>>("metrics").associate { metric ->
            metric.metricKey to records.filter { range.holds(it) }.mapNotNull(totals.getValue(metric))
        }.filterValues { it.isNotEmpty() }
        AggregationResult(
            values.filterValues { it[0] is Long }.mapValues { (_, all) -> all.sumOf { it.toLong() } },
            values.filterValues { it[0] is Double }.mapValues { (_, all) -> all.sumOf { it.toDouble() } },
            emptySet(),
        )
    }

    /** A token is the position in the change log, with the record types it follows. */
    override suspend fun getChangesToken(request: ChangesTokenRequest): String = synchronized(records) {
        "${changeLog.size}|" + request.recordTypes.joinToString(",") { it.java.name }
    }

    override suspend fun getChanges(changesToken: String): ChangesResponse = synchronized(records) {
        val (position, types) = changesToken.split("|")
        val changes = changeLog.drop(position.toInt()).filter { it !is UpsertionChange || it.record.javaClass.name in types.split(",") }
        ChangesResponse(changes, "${changeLog.size}|$types", false, false)
    }

    override suspend fun updateRecords(records: List<Record>) = unused()
    override suspend fun deleteRecords(recordType: KClass<out Record>, recordIdsList: List<String>, clientRecordIdsList: List<String>) = unused()
    override suspend fun deleteRecords(recordType: KClass<out Record>, timeRangeFilter: TimeRangeFilter) = unused()
    override suspend fun <T : Record> readRecord(recordType: KClass<T>, recordId: String) = unused()
    override suspend fun aggregateGroupByDuration(request: AggregateGroupByDurationRequest) = unused()
    override suspend fun aggregateGroupByPeriod(request: AggregateGroupByPeriodRequest) = unused()

    private fun unused(): Nothing = throw UnsupportedOperationException("not called by the app")

    private companion object {
        /** The provider gives each record its id, which the library's Metadata keeps read-only. */
        val metadataId = Metadata::class.java.getDeclaredField("id").apply { isAccessible = true }

        /** What each total adds up, of the records of its type. */
        val totals: Map<AggregateMetric<*>, (Record) -> Number?> = mapOf(
            StepsRecord.COUNT_TOTAL to { (it as? StepsRecord)?.count },
            TotalCaloriesBurnedRecord.ENERGY_TOTAL to { (it as? TotalCaloriesBurnedRecord)?.energy?.inKilocalories },
            DistanceRecord.DISTANCE_TOTAL to { (it as? DistanceRecord)?.distance?.inMeters },
        )

        /** From the start (included) to the end (excluded); local times are the device's. */
        fun TimeRangeFilter.holds(record: Record): Boolean {
            val start = record.start
            val from = startTime ?: localStartTime?.atZone(ZoneId.systemDefault())?.toInstant()
            val to = endTime ?: localEndTime?.atZone(ZoneId.systemDefault())?.toInstant()
            return (from == null || !start.isBefore(from)) && (to == null || start.isBefore(to))
        }

        /** Each record the app reads covers an interval; the library keeps their common interface internal. */
        val Record.start get() = javaClass.getMethod("getStartTime").invoke(this) as Instant

        /** The library keeps a request's metrics and range internal; the provider reads them. */
        @Suppress("UNCHECKED_CAST")
        fun <T> AggregateRequest.internal(field: String): T = AggregateRequest::class.java.getDeclaredField(field).apply { isAccessible = true }.get(this) as T
    }
}
