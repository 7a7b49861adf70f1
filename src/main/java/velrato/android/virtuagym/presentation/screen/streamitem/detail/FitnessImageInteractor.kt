package velrato.android.virtuagym.presentation.screen.streamitem.detail

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import velrato.android.common.presentation.permission.PermissionRequester
import javax.inject.Inject

/** A screen that takes photos with the camera keeps the photo's address until the camera returns. */
interface CameraImageResultHandler {
    fun setCameraImageUri(uri: Uri?)
}

/** Opens the camera (after asking for its permission) or the gallery for a picture; the result comes back with [requestCode]. */
class FitnessImageInteractor @Inject constructor() {

    fun openCamera(activity: Activity, permissionRequester: PermissionRequester, requestCode: Int) {
        permissionRequester.requestPermission(Manifest.permission.CAMERA) { granted ->
            if (granted) {
                val uri = activity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())
                (activity as? CameraImageResultHandler)?.setCameraImageUri(uri)
                activity.startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri), requestCode)
            }
        }
    }

    fun openGallery(activity: Activity, requestCode: Int) {
        activity.startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*"), requestCode)
    }
}
