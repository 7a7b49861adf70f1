/*
 * The social part of the backend stand-in (stubs/): community groups with their members and streams (posts, some
 * holding polls), joining (an open group at once, a private one by request, an invited one by accepting) and
 * leaving, which later reads show, votes on the groups' polls, and the verification email. The signed-in user's
 * email is not verified, so the group that asks for a verified email refuses them (403).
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
        val endsInDays: Long,
    )

    private val groups = listOf(
        Group(1, "Morning Runners", "We run every weekday at 7:00 from the club entrance. Routes and times: https://runners.example/routes", false, false, false, false, false, 11),
        Group(2, "Powerlifting Team", "Competition training for club lifters.", true, false, false, false, false, 7),
        Group(3, "Yoga Teachers", "The club's yoga teachers plan their classes here.", true, false, false, false, true, 4),
        Group(4, "Verified Athletes", "Challenges for members with a verified email.", false, true, false, false, false, 20),
    ).associateBy { it.id }

    private val polls = mapOf(
        POLL_SINGLE to Poll("Which start time suits you best?", 1, linkedMapOf("time-7" to 6, "time-8" to 3, "time-9" to 1), users = 10, endsInDays = 3),
        POLL_MULTI to Poll("Which routes should we run this month?", 2, linkedMapOf("park" to 4, "river" to 3, "hills" to 2, "beach" to 1), users = 6, endsInDays = 10),
    )

    /** The answer (HTTP code and body) to a social call, or null when the call is not one of them. */
    fun answer(method: String, path: String, query: Map<String, String>, body: String): Pair<Int, Any?>? {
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

    private fun member(id: Int) = mapOf("user_id" to id, "display_name" to if (id == userId) "Sam Jansen" else "Member $id", "avatar" to "avatars/$id.png")

    /** The group's 25 posts, newest first; the open running group's two newest hold its polls. A private group shows its posts to members only. */
    private fun stream(group: Group): List<Map<String, Any?>> {
        if (group.isPrivate && !group.isMember) return emptyList()
        val newest = 1_765_000_000L
        return (0 until STREAM_SIZE).map { i ->
            val poll = if (group.id == 1L) listOf(POLL_SINGLE, POLL_MULTI).getOrNull(i) else null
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
        const val STREAM_SIZE = 25
        private val GROUP = Regex("v0/group/(\\d+)(/membership|/stream)?")
        private val POLL = Regex("v0/poll/([^/]+)")
        private val json = Moshi.Builder().build().adapter(Any::class.java).serializeNulls()
    }
}
