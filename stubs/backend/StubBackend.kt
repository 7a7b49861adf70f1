/*
 * The backend stand-in (stubs/). The app's backend (api.vendor.example, services.vendor.example and their token
 * service) cannot be reached from this machine, so this small HTTP server on 127.0.0.1 answers the endpoints
 * that the app's API clients declare, from data it holds in memory, with the JSON their adapters read.
 * GET lists page (page/max_results or limit/offset) and filter; PUT/POST/DELETE change what later GETs return.
 * Sign-in and the token service are a plain stand-in: any credentials the app holds get a token, and calls
 * without a token it handed out get 401, except for the image files (thumb/...), which are public. In-app payments
 * cannot be verified here: they are refused, so the account stays unpaid.
 * Tests and the README's start command start it with StubBackend.start(); the README says how to start it alone.
 */
package stubs.backend

import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import javax.imageio.ImageIO

class StubBackend private constructor(private val server: HttpServer) {

    val url: String = "http://127.0.0.1:${server.address.port}/"

    /** Each call that reached the server, as "METHOD /path?query", in order. */
    val requests: MutableList<String> = CopyOnWriteArrayList()

    /** How long the AI coach takes to answer (tests set it to stop a generation under way). */
    @Volatile
    var aiAnswerDelayMillis = 0L

    private val tokens: MutableSet<String> = ConcurrentHashMap.newKeySet()
    private val refreshTokens: MutableSet<String> = ConcurrentHashMap.newKeySet()
    private val invoices = mapOf((CLUB_ID to MEMBER_ID) to seedInvoices())
    private val memberships = mapOf((CLUB_ID to MEMBER_ID) to seedMemberships())
    private val polls = mapOf(POLL_GUID to Poll(linkedMapOf("option-1" to 3, "option-2" to 1, "option-3" to 0)))
    private val lists = ConcurrentHashMap<String, List<Any?>>()
    @Volatile private var accountDeleted = false
    private val fitpoints = FitpointsStub(USER_ID)
    internal val workouts = WorkoutsStub(USER_ID, CLUB_ID)
    private val habits = HabitsStub(USER_ID)
    private val progress = ProgressStub(USER_ID)
    private val training = TrainingStub(USER_ID)
    private val social = ProfileStub(USER_ID)
    private val credits = seedCredits()
    private val videoCategories = listOf(1L to "Yoga", 2L to "HIIT", 3L to "Strength")
    private val videoWorkouts = seedVideoWorkouts()

    private class Credit(val title: String, var balance: Int, val unlimited: Boolean, val items: MutableList<Map<String, Any?>>)

    private class Poll(val votes: MutableMap<String, Int>, val votesByUser: MutableMap<String, List<String>> = mutableMapOf())

    /** An answer: its code and either a body that goes as JSON or a [file] (content type and bytes) that goes as it is. */
    private class Answer(val code: Int, val body: Any? = null, val file: Pair<String, ByteArray>? = null)

    /** Serves GET [path] from [items], a page at a time, in the v0 API's envelope. */
    fun serveList(path: String, items: List<Any?>) {
        lists[path.trim('/')] = items
    }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        callsReceived.incrementAndGet()
        requests += "${exchange.requestMethod} ${exchange.requestURI}"
        val answer = try {
            route(
                exchange.requestMethod,
                exchange.requestURI.path.trim('/'),
                parse(exchange.requestURI.rawQuery, '&'),
                exchange.requestBody.readBytes(),
                exchange.requestHeaders.getFirst("Authorization")?.substringAfter(' ')
            )
        } catch (e: Exception) {
            Answer(400, status(400, e.toString()))
        }
        val bytes = answer.file?.second ?: answer.body?.let { json.toJson(it).toByteArray() } ?: ByteArray(0)
        exchange.responseHeaders.add("Content-Type", answer.file?.first ?: "application/json; charset=utf-8")
        exchange.sendResponseHeaders(answer.code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
        callsAnswered.incrementAndGet()
    }

    /**
     * An image of the server's files (public, like the files of a CDN: the image loader sends no token), in the size
     * folder [size] (e.g. 220x220): a picture uploaded through upload/image as it was uploaded; any other path a
     * placeholder, one solid shape in a colour taken from the path, dark enough for white text on it.
     */
    private fun image(size: String, path: String): Pair<String, ByteArray> = social.uploaded(path) ?: run {
        val (width, height) = size.split('x').map { it.toInt() }
        val scale = 128.0 / maxOf(width, height)
        val image = BufferedImage((width * scale).toInt().coerceAtLeast(1), (height * scale).toInt().coerceAtLeast(1), BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply {
            color = Color(Color.HSBtoRGB((path.hashCode() * -0x61c88647 ushr 16) / 65536f, 0.6f, 0.45f))
            fillRect(0, 0, image.width, image.height)
            dispose()
        }
        "image/png" to ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    private fun route(method: String, path: String, query: Map<String, String>, raw: ByteArray, token: String?): Answer {
        val body = raw.decodeToString()
        if (method == "POST" && path == "auth/refresh") {
            @Suppress("UNCHECKED_CAST")
            val credentials = json.fromJson(body) as Map<String, Any?>
            return if (signIn(credentials["username"], credentials["password"])) Answer(200, mapOf("access_token" to newToken())) else refused()
        }
        if (method == "POST" && path == "auth/realms/velrato/protocol/openid-connect/token") {
            val form = parse(body, '&')
            val granted = if (form["grant_type"] == "refresh_token") refreshTokens.remove(form["refresh_token"]) else signIn(form["username"], form["password"])
            if (!granted) return refused()
            val refreshToken = UUID.randomUUID().toString().also { refreshTokens += it }
            return Answer(200, mapOf("token_type" to "Bearer", "access_token" to newToken(), "refresh_token" to refreshToken))
        }
        IMAGE.matchEntire(path)?.let { match ->
            if (method == "GET") return Answer(200, file = image(match.groupValues[1], match.groupValues[2]))
        }
        if (token == null || token !in tokens) {
            // This 401 has no WWW-Authenticate header, which HTTP requires on every 401 response.
            return Answer(401, status(401, "Not signed in"))
        }
        training.answer(method, path, query, body)?.let { (code, answerBody) -> return Answer(code, answerBody) }
        fitpoints.answer(method, path, query, body)?.let { (code, answerBody) -> return Answer(code, answerBody) }
        workouts.answer(method, path, query, body)?.let { (code, answerBody) -> return Answer(code, answerBody) }
        habits.answer(method, path, query)?.let { (code, answerBody) -> return Answer(code, answerBody) }
        progress.answer(method, path, query)?.let { (code, answerBody) -> return Answer(code, answerBody) }
        social.answer(method, path, query, body, raw)?.let { (code, answerBody) -> return Answer(code, answerBody) }
        INVOICES.matchEntire(path)?.let { match ->
            if (method == "GET") return getInvoices(match.groupValues[1].toLong(), match.groupValues[2].toLong(), query)
        }
        MEMBERSHIPS.matchEntire(path)?.let { match ->
            if (method == "GET") return getMemberships(match.groupValues[1].toLong(), match.groupValues[2].toLong())
        }
        MEMBERSHIP_ACTION.matchEntire(path)?.let { match ->
            val (clubId, memberId, contractNumber, action) = match.destructured
            if (method == "PUT") return changeMembership(clubId.toLong() to memberId.toLong(), contractNumber, action, body)
        }
        POLL.matchEntire(path)?.let { match ->
            if (method == "PUT") return putVotes(match.groupValues[1], token, body)
        }
        if (method == "GET" && path == "v0/system_settings") {
            return Answer(200, status(200, "Everything OK", 1) + ("result" to SYSTEM_SETTINGS))
        }
        if (method == "GET" && path == "v0/user/delete_account") {
            val result = mapOf("code" to DELETE_ACCOUNT_CODE, "data" to listOf("Profile and photos", "Workouts and plans", "Progress and body metrics"))
            return Answer(200, status(200, "Everything OK", 1) + ("result" to result))
        }
        if (method == "DELETE" && path == "v0/user") {
            if (query["code"] != DELETE_ACCOUNT_CODE.toString()) return Answer(400, status(400, "The code does not match"))
            accountDeleted = true
            tokens.clear()
            return Answer(200)
        }
        if (method == "PUT" && path == "v0/google_iab_payment") {
            return Answer(402, status(402, "The purchase could not be verified"))
        }
        lists[path]?.let { items ->
            if (method == "GET") return page(items, query).let { Answer(200, status(200, "Everything OK", it.size) + ("result" to it)) }
        }
        if (method == "GET" && path == "v1/ai/workout-chat/equipment") {
            return Answer(200, AI_EQUIPMENT.map { (key, name) -> mapOf("key" to key, "name" to name) })
        }
        if (method == "POST" && path == "v1/ai/workout-chat/messages") {
            Thread.sleep(aiAnswerDelayMillis)
            @Suppress("UNCHECKED_CAST")
            return Answer(200, generateWorkout(json.fromJson(body) as Map<String, Any?>))
        }
        if (method == "GET" && path == "v1/video-workouts") {
            val matching = videoWorkouts.filter { workout ->
                query["query"]?.let { (workout["title"] as String).contains(it, ignoreCase = true) } != false &&
                    query["category_id"]?.let { workout["category_id"] == it.toLong() } != false
            }
            return Answer(200, page(matching, query))
        }
        if (method == "GET" && path == "v1/video-workouts/collections") {
            return Answer(200, videoCategories.map { (id, title) -> mapOf("id" to id, "title" to title, "workouts" to videoWorkouts.filter { it["category_id"] == id }.take(3)) })
        }
        CREDIT.matchEntire(path)?.let { match ->
            val credit = credits[Triple(match.groupValues[1].toLong(), match.groupValues[2].toLong(), match.groupValues[3].toLong())]
                ?: return Answer(404, status(404, "Credit not found"))
            if (method == "GET") return Answer(200, creditJson(credit))
            if (method == "PUT") return changeBalance(credit, body)
        }
        QR_CODE.matchEntire(path)?.let { match ->
            if (method == "GET") return getQrCodeData(match.groupValues[1].toInt(), match.groupValues[2].toLong(), match.groupValues[3])
        }
        return Answer(404, status(404, "No such endpoint: $method /$path"))
    }

    private fun signIn(username: Any?, password: Any?) = !accountDeleted && !(username as? String).isNullOrBlank() && !(password as? String).isNullOrBlank()

    private fun newToken() = UUID.randomUUID().toString().also { tokens += it }

    private fun refused() = Answer(401, status(401, "Invalid credentials"))

    private fun getInvoices(clubId: Long, memberId: Long, query: Map<String, String>): Answer {
        val matching = invoices[clubId to memberId].orEmpty().filter {
            when (query["paid_status"]) {
                "paid" -> it["status"] == PAID
                "unpaid" -> it["status"] != PAID
                else -> true
            }
        }
        val result = page(matching, query)
        return Answer(200, mapOf("status" to status(200, "Everything OK", result.size), "result" to result))
    }

    private fun getMemberships(clubId: Long, memberId: Long): Answer {
        val items = memberships[clubId to memberId].orEmpty().map { synchronized(it) { it.toMap() } }
        return Answer(200, status(200, "Everything OK", 1) + ("result" to mapOf("memberships" to items, "club_settings" to MEMBERSHIP_SETTINGS)))
    }

    /** Pause: adds the pause, and the membership is paused while it lasts. End: the membership is cancelled at its end date. */
    private fun changeMembership(member: Pair<Long, Long>, contractNumber: String, action: String, body: String): Answer {
        val membership = memberships[member].orEmpty().find { it["contract_number"] == contractNumber }
            ?: return Answer(404, status(404, "Membership not found"))
        @Suppress("UNCHECKED_CAST")
        val request = json.fromJson(body) as Map<String, Any?>
        synchronized(membership) {
            if (action == "pause") {
                val start = request["pause_start_date"] as String
                val end = request["pause_end_date"] as String
                @Suppress("UNCHECKED_CAST")
                membership["pauses"] = (membership["pauses"] as List<Any?>) + mapOf("start_date" to start, "end_date" to end)
                if (LocalDate.now().toString() in start..end) membership["status"] = "paused"
            } else {
                membership["is_cancellation_scheduled"] = true
            }
        }
        return Answer(200, status(200, "Everything OK"))
    }

    private fun putVotes(guid: String, token: String, body: String): Answer {
        val poll = polls[guid] ?: return Answer(404, status(404, "Poll not found"))
        @Suppress("UNCHECKED_CAST")
        val votes = (json.fromJson(body) as Map<String, Any?>)["votes"] as List<String>
        synchronized(poll) {
            poll.votesByUser[token].orEmpty().forEach { poll.votes.computeIfPresent(it) { _, count -> count - 1 } }
            votes.forEach { poll.votes.computeIfPresent(it) { _, count -> count + 1 } }
            poll.votesByUser[token] = votes
        }
        return Answer(200)
    }

    /** Adds the amount to the balance (an unlimited credit or a balance below 0 is refused) and records it. */
    private fun changeBalance(credit: Credit, body: String): Answer {
        @Suppress("UNCHECKED_CAST")
        val change = json.fromJson(body) as Map<String, Any?>
        val amount = (change["amount"] as Number).toInt()
        synchronized(credit) {
            if (credit.unlimited || credit.balance + amount < 0) return Answer(422, status(422, "The balance cannot be changed by $amount"))
            val now = System.currentTimeMillis() / 1000
            credit.balance += amount
            credit.items += mapOf(
                "amount" to amount, "note" to change["note"], "created_timestamp" to now, "effective_timestamp" to now,
                "expiration_timestamp" to (change["expiration_timestamp"] as Number?)?.toLong()
            )
            return Answer(200, creditJson(credit))
        }
    }

    private fun creditJson(credit: Credit) =
        mapOf("title" to credit.title, "balance" to credit.balance, "is_unlimited" to credit.unlimited, "items" to credit.items.toList())

    /**
     * The AI coach stand-in: a workout of three body-weight exercises plus one per chosen piece of equipment,
     * with more sets and reps the harder the difficulty.
     */
    private fun generateWorkout(request: Map<String, Any?>): Map<String, Any?> {
        val difficulty = request["difficulty"] as String
        val level = listOf("novice", "intermediate", "advanced").indexOf(difficulty).coerceAtLeast(0)
        @Suppress("UNCHECKED_CAST")
        val equipment = (request["equipment"] as List<String>).mapNotNull { key -> AI_EQUIPMENT.firstOrNull { it.first == key } }
        val exercises = listOf("Squats", "Push-ups", "Plank") + equipment.map { (_, name) -> "$name rows" }
        return mapOf(
            "message" to "Here is a $difficulty workout for: ${request["prompt"]}",
            "workout" to mapOf(
                "title" to "${difficulty.replaceFirstChar { it.uppercase() }} workout",
                "exercises" to exercises.map { mapOf("name" to it, "sets" to 2 + level, "reps" to 10 + 2 * level) }
            )
        )
    }

    /** 45 video workouts, 15 per category, numbered per category ("Yoga flow 1" ... "Strength session 15"). */
    private fun seedVideoWorkouts(): List<Map<String, Any?>> = videoCategories.flatMap { (categoryId, _) ->
        val name = mapOf(1L to "Yoga flow", 2L to "HIIT blast", 3L to "Strength session").getValue(categoryId)
        (1..15).map { n ->
            val id = categoryId * 100 + n
            mapOf(
                "id" to id, "title" to "$name $n", "duration_minutes" to 10 + n * 2, "trainer" to listOf("Anna", "Ben", "Chloe")[n % 3],
                "video_url" to "${url}videos/$id.mp4", "category_id" to categoryId
            )
        }
    }

    /** The seeded member's credits: 1 with 12 issued, 2 used and 12 scheduled in five days; 2 unlimited. */
    private fun seedCredits(): Map<Triple<Long, Long, Long>, Credit> {
        val now = System.currentTimeMillis() / 1000
        fun item(amount: Int, note: String, daysFromNow: Int, expiresInDays: Int? = null) = mapOf(
            "amount" to amount, "note" to note, "created_timestamp" to now + minOf(daysFromNow, 0) * DAY,
            "effective_timestamp" to now + daysFromNow * DAY, "expiration_timestamp" to expiresInDays?.let { now + it * DAY }
        )
        return mapOf(
            Triple(CLUB_ID, MEMBER_ID, 1L) to Credit("Group class credits", 10, false, mutableListOf(
                item(12, "Monthly credits", -30, 60), item(-1, "Yoga class", -10), item(-1, "Spinning class", -3), item(12, "Monthly credits", 5, 95)
            )),
            Triple(CLUB_ID, MEMBER_ID, 2L) to Credit("Gym access", 0, true, mutableListOf(item(1, "Unlimited membership", -60)))
        )
    }

    /** The seeded member's check-in data for the QR code service, by provider; others get the service's error body. */
    private fun getQrCodeData(userId: Int, memberId: Long, provider: String): Answer {
        if (userId != USER_ID || memberId != MEMBER_ID) {
            return Answer(404, mapOf("error_code" to "member_not_found", "message" to "No check-in data for member $memberId"))
        }
        val now = System.currentTimeMillis() / 1000
        return Answer(200, when (provider) {
            "echino" -> mapOf("data" to mapOf(
                "configuration" to mapOf("expiration" to now + 32),
                "information" to mapOf("exp" to now + 32, "identityId" to "ECH-$memberId", "sign" to "%08x".format((memberId * 31 + now).hashCode()))
            ))
            "resamania" -> mapOf("identificator_id" to "RSM-$memberId", "badge_number" to "4711-$memberId", "size_requirements" to mapOf("width_percentage" to 60))
            "provisport" -> mapOf("data" to mapOf(
                "use_geolocation" to false, "tagx" to "TAG-$memberId", "external_member_id" to "PV-$memberId",
                "external_club_id" to 12, "external_superclub_id" to 3
            ))
            else -> mapOf("qr_code" to "EXT-$memberId-$now", "valid_until_timestamp" to now + 60)
        })
    }

    private fun <T> page(items: List<T>, query: Map<String, String>): List<T> {
        val (offset, limit) = when {
            query["page"] != null -> query["max_results"]?.toInt().let { max ->
                if (max == null) 0 to items.size else (query.getValue("page").toInt() - 1) * max to max
            }
            query["offset"] != null || query["limit"] != null -> (query["offset"]?.toInt() ?: 0) to (query["limit"]?.toInt() ?: items.size)
            else -> 0 to items.size
        }
        return items.drop(offset).take(limit)
    }

    private fun status(code: Int, message: String, resultCount: Int = 0) = mapOf(
        "statuscode" to code, "statusmessage" to message, "result_count" to resultCount, "timestamp" to System.currentTimeMillis() / 1000
    )

    /** Monthly invoices, newest first: the two newest outstanding, the third pending, the others paid. */
    private fun seedInvoices() = (0 until 45).map { i ->
        val id = "INV-%04d".format(45 - i)
        val timestamp = FIRST_OF_2025 - i * 30 * DAY
        val status = when (i) { 0, 1 -> OUTSTANDING; 2 -> PENDING; else -> PAID }
        mapOf(
            "invoice_id" to id, "invoice_timestamp" to timestamp, "description" to "Membership fee",
            "price" to "29.95", "currency" to "EUR", "payment_method_formatted" to "Direct debit", "status" to status,
            "preview_link" to "${url}invoices/$id.pdf",
            "pay_link" to if (status == PAID) null else "${url}pay/$id",
            "paid_timestamp" to if (status == PAID) timestamp + 3 * DAY else null
        )
    }

    /** Memberships in every status: two active, one upcoming, one paused, one inactive. */
    private fun seedMemberships(): List<MutableMap<String, Any?>> {
        val today = LocalDate.now()
        fun membership(number: Int, name: String, status: String, start: LocalDate, end: LocalDate, price: String) = mutableMapOf<String, Any?>(
            "contract_number" to "C-$number", "contract_db_id" to number, "contract_public_url" to "${url}contracts/C-$number",
            "membership_name" to name, "contract_start_date" to start.toString(), "contract_end_date" to end.toString(),
            "status" to status, "addons" to emptyList<Any>(), "discounts" to emptyList<Any>(), "pauses" to emptyList<Any>(),
            "credits" to emptyList<Any>(), "payment_method_formatted" to "Direct debit", "price" to price,
            "payment_currency_sign" to "€", "price_term" to "per month", "is_cancellation_scheduled" to false, "is_auto_renewed" to true,
        )
        return listOf(
            membership(1001, "Premium All-in", "active", today.minusDays(300), today.plusDays(65), "49.95").apply {
                this["addons"] = listOf(mapOf("name" to "Towel service", "is_active" to true, "start_date" to today.minusDays(300).toString(), "end_date" to null, "price" to "5.00"))
                this["discounts"] = listOf(mapOf("name" to "Student", "is_active" to true, "start_date" to today.minusDays(300).toString(), "end_date" to null, "amount" to "10%"))
                this["credits"] = listOf("10 personal training sessions")
            },
            membership(1002, "Basic Gym", "paused", today.minusDays(200), today.plusDays(165), "24.95").apply {
                this["pauses"] = listOf(
                    mapOf("start_date" to today.minusDays(10).toString(), "end_date" to today.plusDays(20).toString()),
                    mapOf("start_date" to today.minusDays(150).toString(), "end_date" to today.minusDays(140).toString()),
                )
            },
            membership(1003, "Swim Summer", "inactive", today.minusDays(500), today.minusDays(400), "19.95").apply { this["is_auto_renewed"] = false },
            membership(1004, "Yoga Flow", "upcoming", today.plusDays(14), today.plusDays(379), "29.95"),
            membership(1005, "Climbing", "active", today.minusDays(500), today.plusDays(230), "34.95"),
        )
    }

    companion object {
        /** The calls that the stand-ins of this JVM received and answered (the start command waits until they match). */
        val callsReceived = AtomicInteger()
        val callsAnswered = AtomicInteger()

        /** The seeded account: what a sign-in leaves in the app's preferences. */
        const val USER_ID = 1
        const val CLUB_ID = 10L
        const val CLUB_NAME = "Velrato Gym Centre"
        const val MEMBER_ID = 100L
        const val EMAIL = "member@velrato.example"
        const val FIRST_NAME = "Sam"
        const val LAST_NAME = "Jansen"
        const val PASSWORD = "stub-password"
        const val POLL_GUID = "poll-1"
        /** The code the user types to confirm deleting the account; once deleted, the account can't sign in. */
        const val DELETE_ACCOUNT_CODE = 482913
        private val SYSTEM_SETTINGS = mapOf(
            "enable_training_plan_weights" to true, "max_images_in_post" to 4, "max_images_in_comment" to 1,
            "enable_emoji_in_community" to true, "enable_waiting_list_in_flexible_schedule" to false
        )

        private const val PENDING = 1
        private const val PAID = 2
        private const val OUTSTANDING = 3
        private const val DAY = 24 * 60 * 60L
        private const val FIRST_OF_2025 = 1735689600L
        private val IMAGE = Regex("thumb/(\\d+x\\d+)/(.+)")
        private val INVOICES = Regex("v1/club/(\\d+)/member/(\\d+)/invoices")
        private val POLL = Regex("v0/poll/([^/]+)")
        private val MEMBERSHIPS = Regex("v1/club/(\\d+)/member/(\\d+)/memberships")
        private val MEMBERSHIP_ACTION = Regex("v1/club/(\\d+)/member/(\\d+)/memberships/([^/]+)/(pause|end)")
        private val MEMBERSHIP_SETTINGS = mapOf(
            "esignature_enabled" to true, "members_can_pause_membership" to true, "members_can_end_membership" to true,
            "membership_pause_min_days" to 7, "membership_pause_max_days" to 90,
        )
        private val AI_EQUIPMENT = listOf("dumbbells" to "Dumbbells", "kettlebell" to "Kettlebell", "resistance_band" to "Resistance band")
        private val CREDIT = Regex("v1/club/(\\d+)/member/(\\d+)/credits/(\\d+)")
        private val QR_CODE = Regex("qr-code/v1/user/(\\d+)/member/(\\d+)/(qr-code|echino|resamania|provisport)")
        private val json = Moshi.Builder().build().adapter(Any::class.java).serializeNulls()

        private fun parse(text: String?, separator: Char): Map<String, String> = text.orEmpty().split(separator)
            .filter { it.isNotEmpty() }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }

        /** Serves on 127.0.0.1 at [port] (0: a free port). */
        fun start(port: Int = 0): StubBackend {
            val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
            return StubBackend(server).also { backend ->
                server.createContext("/") { backend.handle(it) }
                server.start()
            }
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val backend = start(args.firstOrNull()?.toInt() ?: 0)
            println("Stub backend serving on ${backend.url} (account $EMAIL, club $CLUB_ID, member $MEMBER_ID)")
        }
    }
}
