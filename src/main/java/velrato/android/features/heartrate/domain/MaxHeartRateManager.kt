package velrato.android.features.heartrate.domain

import velrato.android.common.domain.UserDetails

/** Holds the user whose maximum heart rate a recording reads and raises. */
class MaxHeartRateManager(val userDetails: UserDetails)
