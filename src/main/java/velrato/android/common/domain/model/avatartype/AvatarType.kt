package velrato.android.common.domain.model.avatartype

/** The body shown for the user's avatar, as stored under UserDetails.KEY_AVATAR_TYPE. */
enum class AvatarType {
    MALE,
    FEMALE,
}
