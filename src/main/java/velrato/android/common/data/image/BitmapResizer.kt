package velrato.android.common.data.image

import android.graphics.Bitmap
import javax.inject.Inject

/** Scales pictures down to at most [MAX_SIDE] pixels on their longer side before they are uploaded. */
class BitmapResizer @Inject constructor() {

    fun getResizedBitmap(bitmap: Bitmap): Bitmap {
        val longer = maxOf(bitmap.width, bitmap.height)
        if (longer <= MAX_SIDE) return bitmap
        val scale = MAX_SIDE.toFloat() / longer
        return Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true)
    }

    private companion object {
        const val MAX_SIDE = 1280
    }
}
