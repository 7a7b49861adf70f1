/*
 * Lists the body regions a measurement card can belong to, each with the string resource used as
 * the card title.
 */
package velrato.android.features.progress.presentation.screen.bodymetriccomposition.model

import androidx.annotation.StringRes
import velrato.android.common.R

enum class MeasurementBodyPart(@StringRes val titleResId: Int) {
    /**
     * The mapper assigns TOTAL only to average cards.
     */
    TOTAL(R.string.average),
    TORSO(R.string.measurement_title_chest),
    RIGHT_ARM(R.string.measurement_title_right_arm),
    LEFT_ARM(R.string.measurement_title_left_Arm),
    RIGHT_LEG(R.string.measurement_title_right_leg),
    LEFT_LEG(R.string.measurement_title_left_leg),
    VISCERAL(R.string.measurement_title_visceral)
}
