package velrato.android.common.domain.model.user

import java.io.Serializable

/** A user and their body weight in kg (0 when unknown), as scheduling a workout's starting weights needs it. */
data class UserWeight(val userId: Long, val weight: Float) : Serializable
