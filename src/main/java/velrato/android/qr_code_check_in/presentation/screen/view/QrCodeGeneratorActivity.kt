/*
 * Shows the check-in QR screen. onCreate inflates the layout, injects the presenter, links the
 * presenter to this view, wires the retry button and starts loading. showLoader, showError,
 * hideLoader and showQrCode switch the loader, the error text and the code between visible and
 * hidden. showQrCode draws the code with ZXing as a bitmap sized to the frame. onDestroy notifies
 * the presenter before the activity tears down.
 */
package velrato.android.qr_code_check_in.presentation.screen.view

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import coil.load
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.visible
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.qr_code_check_in.databinding.ActivityQrCodeGeneratorBinding
import velrato.android.qr_code_check_in.injection.component.QrCodeCheckInActivityComponent
import velrato.android.qr_code_check_in.presentation.screen.presenter.QrCodeGeneratorPresenter
import javax.inject.Inject

/**
 * Shows the primary club's check-in QR code, which the presenter makes and refreshes.
 * The code is drawn as a QR image (ZXing's encoder) filling the frame, its text below it.
 */
class QrCodeGeneratorActivity : BaseActivity() {

    @Inject
    lateinit var presenter: QrCodeGeneratorPresenter

    lateinit var binding: ActivityQrCodeGeneratorBinding

    val imageLoader = ImageUrlLoader()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityQrCodeGeneratorBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Injection follows setContentView and must come before the next line, because the
        // lateinit presenter is unset until inject runs.
        CommonInjector.getComponentProvider().getActivityComponent(QrCodeCheckInActivityComponent::class, this).inject(this)
        presenter.view = this
        binding.qrCodeGeneratorRetry.setOnClickListener { presenter.onErrorRetryClicked() }
        presenter.loadData()
    }

    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
    }

    fun showLoader() {
        binding.qrCodeGeneratorLoader.visible()
        binding.qrCodeGeneratorError.gone()
        binding.qrCodeGeneratorRetry.gone()
    }

    fun hideLoader() = binding.qrCodeGeneratorLoader.gone()

    fun showQrCode(code: String) {
        binding.qrCodeGeneratorCode.text = code
        // The frame's fixed layout width becomes the bitmap's side length. Zero, MATCH_PARENT (-1)
        // or WRAP_CONTENT (-2) falls back to 400.
        val size = binding.qrCodeGeneratorFrame.layoutParams.width.takeIf { it > 0 } ?: DEFAULT_QR_SIZE
        val matrix = QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, size, size)
        // Pixels are filled row by row, with x = index % size and y = index / size. For size 400,
        // index 401 is x 1, y 1.
        val pixels = IntArray(size * size) { if (matrix[it % size, it / size]) Color.BLACK else Color.WHITE }
        // RGB_565 stores black and white with no alpha channel, at two bytes per pixel.
        binding.qrCodeGeneratorImage.setImageBitmap(Bitmap.createBitmap(pixels, size, size, Bitmap.Config.RGB_565))
    }

    fun showError(message: String) {
        hideLoader()
        binding.qrCodeGeneratorError.text = message
        binding.qrCodeGeneratorError.visible()
        binding.qrCodeGeneratorRetry.visible()
    }

    companion object {
        private const val DEFAULT_QR_SIZE = 400
    }

    /** Loads an image URL into an ImageView (with Coil). */
    class ImageUrlLoader {
        fun load(url: String) = Request(url)

        class Request(private val url: String) {
            fun into(imageView: ImageView) {
                imageView.load(url)
            }
        }
    }
}
