package velrato.android.common.domain.model.difficulty

import androidx.annotation.StringRes
import velrato.android.common.R

enum class Difficulty(@StringRes val titleResId: Int) {
    NOVICE(R.string.difficulty_novice),
    INTERMEDIATE(R.string.difficulty_intermediate),
    ADVANCED(R.string.difficulty_advanced);

    /** The level as the backend numbers it, from 1. */
    val technicalValue: Int
        get() = ordinal + 1
}
