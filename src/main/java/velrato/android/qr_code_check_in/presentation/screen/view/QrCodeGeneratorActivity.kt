package velrato.android.qr_code_check_in.presentation.screen.view

import android.os.Bundle
import android.widget.ImageView
import coil.load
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
 * The code is shown as its text: drawing it as a QR image needs an encoder library (ZXing).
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
    }

    fun showError(message: String) {
        hideLoader()
        binding.qrCodeGeneratorError.text = message
        binding.qrCodeGeneratorError.visible()
        binding.qrCodeGeneratorRetry.visible()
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
