package velrato.android.common.domain.model.club

/** A club the user is a member of. */
data class Club(val id: Long, val name: String)
