/*
 * The choices for getting a picture, each with the string resource of its label.
 */
package velrato.android.common.data.image

import androidx.annotation.StringRes
import velrato.android.common.R

enum class SelectImageOptions(@StringRes val titleResId: Int) {
    TAKE_PICTURE(R.string.take_picture),
    PICK_FROM_GALLERY(R.string.pick_from_gallery),
}
