/*
 * The social part of the backend stand-in (stubs/): members' profiles (the signed-in user and two others, one of them
 * private) with their posts (one holding a poll) and updates, following them, blocking and reporting them, uploading a
 * picture (POST upload/image; later GETs of its thumb/ paths return it) and making it the profile picture; community
 * groups with their members and streams (posts, some holding polls), joining (an open group at once, a private one by
 * request, an invited one by accepting) and leaving, which later reads show, votes on the groups' polls, and the
 * verification email. The signed-in user's email is not verified, so the group that asks for a verified email refuses
 * them (403).
 */
package stubs.backend

import com.squareup.moshi.Moshi

internal class ProfileStub(private val userId: Int) {

    private class Group(
        val id: Long, val name: String, val description: String, val isPrivate: Boolean, val needsVerifiedEmail: Boolean,
        var isMember: Boolean, var isRequested: Boolean, var isInvited: Boolean, val otherMembers: Int,
    )

    private class Poll(
        val title: String, val selectionLimit: Int, val votes: LinkedHashMap<String, Int>, var voted: List<String> = emptyList(), var users: Int,
        val endsInDays: Long, val resultsInDays: Long = 0,
    )

    private class Profile(
        val id: Int, val name: String, val city: String, val country: String, val privacy: String, var followers: Int, val following: Int,
        val calories: Int, var avatar: String, var isFollowed: Boolean = false, val posts: Int, val updates: Int,
    )

    private val profiles = listOf(
        Profile(userId, "Sam Jansen", "Amsterdam", "NL", "public", 24, 31, 12_450, "avatars/$userId.png", posts = 12, updates = 3),
        Profile(2, "Alex Morgan", "Rotterdam", "NL", "public", 120, 80, 56_000, "avatars/2.png", posts = 3, updates = 5),
        Profile(3, "Jamie Lee", "Utrecht", "NL", "private", 8, 5, 900, "avatars/3.png", posts = 0, updates = 0),
    ).associateBy { it.id }

    /** What the signed-in user did that has no read of its own: blocks, reports, uploads. */
    private val actions: MutableList<String> = java.util.concurrent.CopyOnWriteArrayList()

    private val groups = listOf(
        Group(1, "Morning Runners", "We run every weekday at 7:00 from the club entrance. Routes and times: https://runners.example/routes", false, false, false, false, false, 11),
        Group(2, "Powerlifting Team", "Competition training for club lifters.", true, false, false, false, false, 7),
        Group(3, "Yoga Teachers", "The club's yoga teachers plan their classes here.", true, false, false, false, true, 4),
        Group(4, "Verified Athletes", "Challenges for members with a verified email.", false, true, false, false, false, 20),
    ).associateBy { it.id }

    private val polls = mapOf(
        POLL_SINGLE to Poll("Which start time suits you best?", 1, linkedMapOf("time-7" to 6, "time-8" to 3, "time-9" to 1), users = 10, endsInDays = 3),
        POLL_PROFILE to Poll("Morning or evening workouts?", 1, linkedMapOf("morning" to 2, "evening" to 2), users = 4, endsInDays = 5),
        POLL_HIDDEN to Poll("Who should lead Friday's run?", 1, linkedMapOf("anna" to 2, "ben" to 1), users = 3, endsInDays = 2, resultsInDays = 4),
        POLL_MULTI to Poll("Which routes should we run this month?", 2, linkedMapOf("park" to 4, "river" to 3, "hills" to 2, "beach" to 1), users = 6, endsInDays = 10),
    )

    /** The pictures uploaded through upload/image, by their path (uploads/<file name>): content type and bytes. */
    private val uploads = java.util.concurrent.ConcurrentHashMap<String, Pair<String, ByteArray>>()

    fun uploaded(path: String): Pair<String, ByteArray>? = uploads[path]

    /** The answer (HTTP code and body) to a social call, or null when the call is not one of them. */
    fun answer(method: String, path: String, query: Map<String, String>, body: String, raw: ByteArray): Pair<Int, Any?>? {
        USER.matchEntire(path)?.let { match ->
            val profile = profiles[match.groupValues[1].toInt()] ?: return 404 to status(404, "User not found")
            val page = query["page"]?.toInt() ?: 1
            val max = query["max_results"]?.toInt() ?: 10
            return when (method to match.groupValues[2]) {
                "GET" to "profile" -> 200 to result(profile)
                "PUT" to "follow", "DELETE" to "follow" -> synchronized(profile) {
                    val follow = method == "PUT"
                    if (profile.isFollowed != follow) profile.followers += if (follow) 1 else -1
                    profile.isFollowed = follow
                    200 to result(profile)
                }
                "PUT" to "block", "DELETE" to "block", "POST" to "report" -> { actions += "$method ${match.groupValues[2]} ${profile.id}"; 200 to null }
                "GET" to "posts" -> entries(posts(profile), page, max)
                "GET" to "social_updates" -> entries(updates(profile), page, max)
                else -> null
            }
        }
        if (method == "POST" && path == "upload/image") {
            val filename = "upload-${actions.count { it.startsWith("upload") } + 1}.jpg"
            actions += "upload $filename"
            uploads["uploads/$filename"] = multipartFile(raw)
            return 200 to mapOf("result" to mapOf("filename" to filename))
        }
        if (method == "PUT" && path == "v0/user/profile_image") {
            @Suppress("UNCHECKED_CAST")
            val filename = (json.fromJson(body) as Map<String, Any?>)["filename"] as String
            val profile = profiles.getValue(userId)
            synchronized(profile) { profile.avatar = "uploads/$filename" }
            return 200 to result(profile)
        }
        GROUP.matchEntire(path)?.let { match ->
            val group = groups[match.groupValues[1].toLong()] ?: return 404 to status(404, "Group not found")
            return when {
                method == "GET" && match.groupValues[2].isEmpty() -> 200 to result(group)
                method == "PUT" && match.groupValues[2] == "/membership" -> join(group)
                method == "DELETE" && match.groupValues[2] == "/membership" -> synchronized(group) { group.isMember = false; 200 to result(group) }
                method == "GET" && match.groupValues[2] == "/stream" -> {
                    val page = query["page"]?.toInt() ?: 1
                    val max = query["max_results"]?.toInt() ?: 10
                    val items = stream(group).drop((page - 1) * max).take(max)
                    200 to status(200, "Everything OK", items.size) + ("result" to items)
                }
                else -> null
            }
        }
        POLL.matchEntire(path)?.let { match ->
            val poll = polls[match.groupValues[1]] ?: return null
            if (method != "PUT") return null
            @Suppress("UNCHECKED_CAST")
            val votes = (json.fromJson(body) as Map<String, Any?>)["votes"] as List<String>
            if (votes.size > poll.selectionLimit || votes.any { it !in poll.votes }) return 400 to status(400, "Not an option of this poll")
            synchronized(poll) {
                poll.voted.forEach { poll.votes.computeIfPresent(it) { _, count -> count - 1 } }
                votes.forEach { poll.votes.computeIfPresent(it) { _, count -> count + 1 } }
                poll.users += (if (votes.isNotEmpty()) 1 else 0) - (if (poll.voted.isNotEmpty()) 1 else 0)
                poll.voted = votes
            }
            return 200 to null
        }
        if (method == "POST" && path == "v0/user/verification_email") return 200 to status(200, "Everything OK")
        return null
    }

    /** The file of a multipart/form-data body of one part: its content type and bytes, between the part's headers and the closing boundary. */
    private fun multipartFile(raw: ByteArray): Pair<String, ByteArray> {
        // Only one part is read, and the body must begin with that part's delimiter line.
        // multipart/form-data allows a preamble before the first delimiter and any number of
        // parts, so a form whose file is not its first part gets the bytes of the first part here.
        val text = String(raw, Charsets.ISO_8859_1) // a char a byte, so indexes are byte offsets
        val boundary = text.substringBefore("\r\n")
        val headersEnd = text.indexOf("\r\n\r\n") + 4
        val type = Regex("Content-Type: *([^\r\n]+)", RegexOption.IGNORE_CASE).find(text.substring(0, headersEnd))?.groupValues?.get(1)
        // A part with no Content-Type gets application/octet-stream here, but multipart/form-data
        // gives such a part text/plain by default.
        return (type ?: "application/octet-stream") to raw.copyOfRange(headersEnd, text.indexOf("\r\n$boundary", headersEnd))
    }

    private fun result(profile: Profile) = status(200, "Everything OK", 1) + (
        "result" to mapOf(
            "user_id" to profile.id, "display_name" to profile.name, "avatar" to profile.avatar, "banner" to "banners/${profile.id}.jpg",
            "city" to profile.city, "country" to profile.country, "privacy" to profile.privacy, "followers" to profile.followers,
            "following" to profile.following, "total_burned_calories" to profile.calories, "is_followed" to profile.isFollowed,
            "is_pro" to (profile.id == 2), "email" to if (profile.id == userId) "member@velrato.example" else null,
        )
    )

    private fun entries(items: List<Map<String, Any?>>, page: Int, max: Int): Pair<Int, Any?> =
        items.drop((page - 1) * max).take(max).let { 200 to status(200, "Everything OK", it.size) + ("result" to it) }

    /** The member's posts, newest first; the signed-in user's newest holds a poll. */
    private fun posts(profile: Profile) = (0 until profile.posts).map { i ->
        mapOf(
            "id" to profile.id * 10_000L + i, "user" to member(profile.id), "text" to "${profile.name.substringBefore(' ')}'s post ${profile.posts - i}",
            "timestamp" to 1_765_000_000L - i * 86_400L, "poll" to if (profile.id == userId && i == 0) pollJson(POLL_PROFILE) else null,
        )
    }

    private fun updates(profile: Profile) = (0 until profile.updates).map { i ->
        mapOf(
            "id" to profile.id * 10_000L + 5_000 + i, "user" to member(profile.id),
            "text" to "${profile.name.substringBefore(' ')} completed workout ${profile.updates - i}", "timestamp" to 1_765_000_000L - i * 43_200L,
        )
    }

    private fun join(group: Group): Pair<Int, Any?> = synchronized(group) {
        when {
            group.needsVerifiedEmail -> return 403 to status(403, "Verify your email first")
            group.isInvited || !group.isPrivate -> { group.isMember = true; group.isInvited = false }
            else -> group.isRequested = true
        }
        200 to result(group)
    }

    private fun result(group: Group) = status(200, "Everything OK", 1) + ("result" to json(group))

    private fun json(group: Group): Map<String, Any?> {
        val members = (1..group.otherMembers).map { member(100 + it) } + if (group.isMember) listOf(member(userId)) else emptyList()
        return mapOf(
            "id" to group.id, "name" to group.name, "description" to group.description, "image" to "groups/${group.id}.jpg",
            "is_private" to group.isPrivate, "is_member" to group.isMember, "is_requested" to group.isRequested, "is_invited" to group.isInvited,
            "can_post" to group.isMember, "participants_count" to members.size, "participants" to members,
        )
    }

    private fun member(id: Int) = mapOf("user_id" to id, "display_name" to (profiles[id]?.name ?: "Member $id"), "avatar" to "avatars/$id.png")

    /** The group's 25 posts, newest first; the open running group's three newest hold its polls (the third shows its results only days after it ends). A private group shows its posts to members only. */
    private fun stream(group: Group): List<Map<String, Any?>> {
        if (group.isPrivate && !group.isMember) return emptyList()
        val newest = 1_765_000_000L
        return (0 until STREAM_SIZE).map { i ->
            val poll = if (group.id == 1L) listOf(POLL_SINGLE, POLL_MULTI, POLL_HIDDEN).getOrNull(i) else null
            mapOf(
                "id" to group.id * 1000 + i, "user" to member(101 + i % group.otherMembers), "text" to "${group.name} post ${STREAM_SIZE - i}",
                "timestamp" to newest - i * 3600L, "poll" to poll?.let { pollJson(it) },
            )
        }
    }

    private fun pollJson(guid: String): Map<String, Any?> {
        val poll = polls.getValue(guid)
        return synchronized(poll) {
            mapOf(
                "guid" to guid, "title" to poll.title, "selection_limit" to poll.selectionLimit, "voted" to poll.voted, "unique_users" to poll.users,
                "timestamp_end" to System.currentTimeMillis() / 1000 + poll.endsInDays * 24 * 3600,
                "timestamp_results_visible" to if (poll.resultsInDays > 0) System.currentTimeMillis() / 1000 + poll.resultsInDays * 24 * 3600 else 0,
                "options" to poll.votes.map { (option, votes) -> mapOf("guid" to option, "text" to optionText(option), "votes" to votes) },
            )
        }
    }

    private fun optionText(option: String) = when {
        option.startsWith("time-") -> option.removePrefix("time-") + ":00"
        else -> option.replaceFirstChar { it.uppercase() }
    }

    private fun status(code: Int, message: String, resultCount: Int = 0) = mapOf(
        "statuscode" to code, "statusmessage" to message, "result_count" to resultCount, "timestamp" to System.currentTimeMillis() / 1000
    )

    companion object {
        const val POLL_SINGLE = "group-poll-1"
        const val POLL_MULTI = "group-poll-2"
        const val POLL_PROFILE = "profile-poll-1"
        const val POLL_HIDDEN = "group-poll-3"
        const val STREAM_SIZE = 25
        private val USER = Regex("v0/user/(\\d+)/(profile|follow|block|report|posts|social_updates)")
        private val GROUP = Regex("v0/group/(\\d+)(/membership|/stream)?")
        private val POLL = Regex("v0/poll/([^/]+)")
        private val json = Moshi.Builder().build().adapter(Any::class.java).serializeNulls()
    }
}
