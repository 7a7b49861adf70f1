package velrato.android.common.domain.conversion

import javax.inject.Inject

/** Formats durations for the screens that show them (stream items hand it on). */
class DurationFormatter @Inject constructor()
