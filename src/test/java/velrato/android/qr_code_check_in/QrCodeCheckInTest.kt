/*
 * Launches QrCodeGeneratorActivity against the stub backend for each check-in QR provider and
 * checks the code it shows, the image drawn from that code, its periodic refresh and its error
 * texts. The provider is picked through a preference before launch, and launch waits until the
 * screen shows either a code or an error. setUp swaps Rx's computation scheduler for a
 * TestScheduler, so refresh timers move only when a test advances it, and tearDown resets the
 * hook. Several tests rebuild a provider's signature or decrypt its payload here to compare it
 * with what the screen shows.
 */
package velrato.android.qr_code_check_in

import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import android.util.Base64
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import rx.plugins.RxJavaHooks
import rx.schedulers.TestScheduler
import stubs.backend.StubBackend
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.UserCredentialsProvider
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.qrcode.QrCodeProvider
import velrato.android.launcher.awaitScreen
import velrato.android.networking.startStubBackend
import velrato.android.qr_code_check_in.presentation.screen.view.QrCodeGeneratorActivity
import java.security.MessageDigest
import java.util.concurrent.TimeUnit
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

@RunWith(RobolectricTestRunner::class)
class QrCodeCheckInTest {

    private lateinit var backend: StubBackend
    private val scheduler = TestScheduler()
    private val prefs get() = VelratoAppBase.getInstance().sharedPreferences

    @Before
    fun setUp() {
        backend = startStubBackend()
        RxJavaHooks.setOnComputationScheduler { scheduler }
    }

    @After
    fun tearDown() {
        RxJavaHooks.reset()
        backend.stop()
    }

    private fun launch(provider: QrCodeProvider): QrCodeGeneratorActivity {
        prefs.edit().putString("primary_club.qr_code_provider", provider.technicalName).apply()
        return Robolectric.buildActivity(QrCodeGeneratorActivity::class.java).setup().get().also { activity -> awaitScreen { activity.code().isNotEmpty() || activity.error().isNotEmpty() } }
    }

    /**
     * Drains the main looper three times with short sleeps in between, giving background work time
     * to post its results back.
     */
    private fun idle() = repeat(3) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }

    private fun QrCodeGeneratorActivity.code() = binding.qrCodeGeneratorCode.text.toString()

    private fun QrCodeGeneratorActivity.error() = binding.qrCodeGeneratorError.text.toString()

    /**
     * Computes HMAC-SHA256 of text under key, both taken as UTF-8 bytes, and returns the raw
     * 32-byte digest.
     */
    private fun hmac(key: String, text: String) = Mac.getInstance("HmacSHA256").run {
        init(SecretKeySpec(key.toByteArray(), "HmacSHA256"))
        doFinal(text.toByteArray())
    }

    @Test
    fun showsTheClubsOwnEncryptedCheckInCode() {
        val activity = launch(QrCodeProvider.VIRTUAGYM)
        val code = activity.code()
        val bitmap = (activity.binding.qrCodeGeneratorImage.drawable as BitmapDrawable).bitmap
        // Copies the drawn bitmap's pixels row by row into one ARGB array for ZXing.
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        // read as a pure (unskewed) code: without the hint ZXing misses about one random code in 200
        val source = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))
        val drawn = QRCodeReader().decode(source, mapOf(DecodeHintType.PURE_BARCODE to true))
        // The drawn image must encode exactly the text shown under it.
        assertEquals(code, drawn.text)

        assertTrue(code.startsWith("vg_checkin_qr="))
        // The payload after the prefix is standard Base64 without line breaks.
        val bytes = Base64.decode(code.removePrefix("vg_checkin_qr="), Base64.NO_WRAP)
        // The AES key is the SHA-256 digest of the decimal text of this expression.
        val key = MessageDigest.getInstance("SHA-256").digest(((65 + 1) * 754 * 1 + 9476221).toString().toByteArray())
        val json = Cipher.getInstance("AES/CBC/PKCS5Padding").run {
            // The first 16 bytes are the CBC initialisation vector and the rest is the ciphertext,
            // which decrypts to JSON.
            init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(bytes.copyOf(16)))
            String(doFinal(bytes.copyOfRange(16, bytes.size)))
        }
        assertEquals(StubBackend.MEMBER_ID, JSONObject(json).getLong("vg_member_id"))
    }

    @Test
    fun buildsEachProvidersCode() {
        val resamania = launch(QrCodeProvider.RESAMANIA)
        val json = JSONObject(resamania.code())
        // The expected signature is the first six hex digits of the HMAC over the version, the
        // code's own t value and the id, joined by plus signs.
        val signature = hmac("4711-100", "QR1+${json.getLong("t")}+RSM-100").joinToString("") { "%02x".format(it) }.take(6)
        assertEquals(listOf("RSM-100", signature, "QR1"), listOf(json.getString("id"), json.getString("sg"), json.getString("v")))
        // Integer division runs first, so a screen 1080 px wide gives 10 * 60 = 600 px, not 648.
        assertEquals(resamania.resources.displayMetrics.widthPixels / 100 * 60, resamania.binding.qrCodeGeneratorFrame.layoutParams.width)

        val provisport = launch(QrCodeProvider.PROVISPORT).code()
        // The signed phrase is everything up to and including the last bar; the Base64 HMAC
        // follows it.
        val phrase = provisport.substringBeforeLast('|') + "|"
        assertTrue(phrase.startsWith("PV-100|TAG-100|12|3|"))
        assertEquals(Base64.encodeToString(hmac("stub-provisport-users-key", phrase), Base64.NO_WRAP), provisport.substringAfterLast('|'))

        val echino = JSONObject(launch(QrCodeProvider.ECHINO).code())
        assertEquals("ECH-100", echino.getString("identityId"))

        assertTrue(launch(QrCodeProvider.EXTERNAL).code().startsWith("EXT-100-"))
    }

    private fun echinoCalls() = backend.requests.count { it.contains("/echino") }

    @Test
    fun refreshesTheCodeOnEachProvidersPeriod() {
        // Pairs each provider with its refresh period in seconds.
        for ((provider, period) in listOf(QrCodeProvider.VIRTUAGYM to 15L, QrCodeProvider.RESAMANIA to 15L, QrCodeProvider.PROVISPORT to 10L, QrCodeProvider.ECHINO to 30L)) {
            val activity = launch(provider)
            val first = activity.code()
            val echinoCallsBefore = echinoCalls()
            // the server's clock runs 100 s ahead from now on, so a rebuilt code differs
            prefs.edit().putLong("device_server_time_offset_seconds", -100).apply()

            // One second short of the period the code must be unchanged; idle lets any work
            // already due run first.
            scheduler.advanceTimeBy(period - 1, TimeUnit.SECONDS)
            idle()
            assertEquals(provider.name, first, activity.code())

            scheduler.advanceTimeBy(1, TimeUnit.SECONDS)
            // The last second reaches the period; for ECHINO the refresh is checked as one more
            // backend request, and for the others as a changed code.
            awaitScreen { if (provider == QrCodeProvider.ECHINO) echinoCalls() > echinoCallsBefore else activity.code() != first }
            if (provider == QrCodeProvider.ECHINO) {
                assertEquals(echinoCallsBefore + 1, echinoCalls())
            } else {
                assertNotEquals(provider.name, first, activity.code())
            }
            // Drops the offset so that the next provider's first code is built with the normal
            // clock.
            prefs.edit().remove("device_server_time_offset_seconds").apply()
        }
    }

    @Test
    fun showsTheErrorOfEachFailure() {
        // Without a stored password the ECHINO screen shows an error ending in code 101.
        prefs.edit().remove(UserCredentialsProvider.KEY_PASSWORD).apply()
        assertTrue(launch(QrCodeProvider.ECHINO).error().endsWith("(101)"))

        prefs.edit().putString(UserCredentialsProvider.KEY_PASSWORD, StubBackend.PASSWORD).putLong(UserDetails.KEY_MEMBER_ID, 999).apply()
        // Member 999 has no check-in data at the stub, and the error text is checked in full.
        assertEquals("No check-in data for member 999", launch(QrCodeProvider.RESAMANIA).error())

        prefs.edit().putLong(UserDetails.KEY_MEMBER_ID, StubBackend.MEMBER_ID).apply()
        // An empty ECHINO list from the stub gives error code 102.
        backend.serveList("qr-code/v1/user/1/member/100/echino", emptyList())
        assertTrue(launch(QrCodeProvider.ECHINO).error().endsWith("(102)"))
    }
}
