package velrato.android.common.domain.model.userprofile

/**
 * A member's profile as others see it: swipers are the followers, swiping users the ones they follow;
 * hasFollowedUser tells whether the signed-in user follows them.
 */
data class UserProfile(
    val id: Int,
    val displayName: String,
    val profileImageUrl: String,
    val bannerUrl: String,
    val city: String?,
    val country: String?,
    val isPro: Boolean,
    val privacy: String,
    val hasPrivateStats: Boolean,
    val swiperCount: Int,
    val swipingUserCount: Int,
    val totalBurnedCalories: Int,
    val hasFollowedUser: Boolean,
    val hasSignedUpUser: Boolean,
    val email: String?,
) {
    fun isPrivate(): Boolean = privacy == "private"
}
