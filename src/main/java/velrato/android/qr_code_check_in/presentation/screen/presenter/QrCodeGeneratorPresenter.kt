/*
 * Builds a check-in QR code for the user's primary club and keeps it fresh on screen. The code
 * comes from whichever provider the club names: the app encrypts its own payload, builds
 * HMAC-signed payloads locally for two providers, serialises Echino data fetched from the
 * interactor, or asks an external API for a ready-made code. loadData picks the provider and club
 * logo, then loadQrCodeFromProvider fetches the first code, sizes the frame as a percentage of
 * screen width and starts a periodic timer. Each load function sets refreshIntervalSeconds before
 * that timer is created, and each tick calls refreshQrCode, which rebuilds the code without
 * resizing. Timestamps in the payloads use device time corrected by a stored server offset.
 */
package velrato.android.qr_code_check_in.presentation.screen.presenter

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.util.Base64
import android.util.DisplayMetrics
import android.view.WindowManager
import android.widget.FrameLayout
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.JsonObject
import velrato.android.common.domain.api.qrcode.QrCodeProvider
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.domain.encryption.CryptLib
import velrato.android.common.domain.encryption.HexUtils
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.extensions.subscribeOnNext
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.logging.Logger
import velrato.android.qr_code_check_in.R
import velrato.android.qr_code_check_in.model.EchinoInformationJsonModel
import velrato.android.qr_code_check_in.model.QrCodeResponse
import velrato.android.qr_code_check_in.presentation.screen.model.ProvisportException
import velrato.android.qr_code_check_in.presentation.screen.model.ProvisportQrData
import velrato.android.qr_code_check_in.presentation.screen.model.QrCodeGeneratorInteractor
import velrato.android.qr_code_check_in.presentation.screen.model.ResamaniaException
import velrato.android.qr_code_check_in.presentation.screen.view.QrCodeGeneratorActivity
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.concurrent.TimeUnit
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import javax.inject.Inject
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONObject
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.internal.operators.OnSubscribeTimerPeriodically
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * The view field must be assigned before loadData or onErrorRetryClicked runs, because every step
 * reads or writes the activity through it.
 */
class QrCodeGeneratorPresenter @Inject constructor() : ScreenPresenter() {

    interface View

    @Inject
    lateinit var qrCodeGeneratorInteractor: QrCodeGeneratorInteractor


    @Inject
    lateinit var clubRepository: ClubRepository

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    /**
     * Nullable rather than lateinit: when it is null, buildInternalQrCode shows an error instead
     * of producing a code.
     */
    @Inject
    @JvmField
    var cryptLib: CryptLib? = null

    @Inject
    lateinit var primaryColor: PrimaryColor

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var context: Context

    lateinit var view: QrCodeGeneratorActivity

    /**
     * Holds every refresh timer started in loadQrCodeFromProvider, so onDestroy can stop them
     * together.
     */
    private val subscriptions = CompositeSubscription()

    /**
     * The time in seconds between every generation of a new QR data.
     */
    private var refreshIntervalSeconds: Long = 0

    /**
     * Stays VIRTUAGYM until loadData reads the club; onErrorRetryClicked and each timer tick reuse
     * whatever value is stored here.
     */
    private var qrCodeProvider = QrCodeProvider.VIRTUAGYM

    /** The refresh timer stops with the screen, so it no longer holds the presenter and the activity. */
    override fun onDestroy() {
        // clear unsubscribes every timer but leaves the composite usable, so later additions still
        // work.
        subscriptions.clear()
        super.onDestroy()
    }

    /**
     * Reloads using the provider already stored by loadData, without reading the club or its logo
     * again.
     */
    fun onErrorRetryClicked() {
        presenterScope.launch {
            view.showLoader()
            loadQrCodeFromProvider()
        }
    }

    fun loadData() {
        view.showLoader()
        presenterScope.launch {
            // When there is no primary club, the coroutine stops here, so the loader shown above
            // is not hidden by this method.
            val club = clubRepository.getPrimaryClub() ?: return@launch

            qrCodeProvider = club.qrCodeProvider ?: QrCodeProvider.default

            withContext(Dispatchers.Main) {
                // A non-empty custom logo takes precedence over the standard logo; when neither is
                // set, an empty location is loaded.
                var location = club.logoUrl ?: ""
                if (!TextUtils.isEmpty(club.customLogoUrl)) {
                    location = club.customLogoUrl!!
                }
                view.imageLoader.load(location).into(view.binding.qrCodeGeneratorClubImage)
            }
            loadQrCodeFromProvider()
        }

        // Runs right away, outside the coroutine, so the screen is tracked even when the club
        // lookup ends early.
        analyticsInteractor.trackScreen(AnalyticsScreen.QR_GENERATOR)
    }

    private suspend fun loadQrCodeFromProvider() {
        // Each branch returns the code together with an optional size percentage; only Resamania
        // supplies a size. Providers not listed fall back to the external API request.
        val qrCodeAndSize = when (qrCodeProvider) {
            QrCodeProvider.VIRTUAGYM -> loadInternalQrCode()
            QrCodeProvider.RESAMANIA -> loadResamaniaQrCode()
            QrCodeProvider.PROVISPORT -> loadProvisportQrCode()
            QrCodeProvider.ECHINO -> loadEchinoQrCode()
            else -> Pair(requestExternalQrCode(), null)
        }
        val externalQrCode = qrCodeAndSize.first
        val sizeEmbedded = qrCodeAndSize.second
        // A null code means the loader has already shown or logged its error, so no timer, resize
        // or display happens.
        externalQrCode?.let { code ->
            if (qrCodeProvider == QrCodeProvider.RESAMANIA) {
                view.binding.qrCodeGeneratorSubtitle.text = view.resources.getString(R.string.qr_code_check_in_resamania_info_short)
            }

            // A zero or negative interval means no timer, so the code stays unchanged until the
            // screen reloads.
            if (refreshIntervalSeconds > 0) {
                // The first tick fires after one interval and then once per interval; ticks are
                // delivered on the main thread and each one launches refreshQrCode.
                val subscription = Observable
                    .unsafeCreate(OnSubscribeTimerPeriodically(refreshIntervalSeconds, refreshIntervalSeconds, TimeUnit.SECONDS, Schedulers.computation()))
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOnNext {
                        presenterScope.launch {
                            refreshQrCode()
                        }
                    }
                subscriptions.add(subscription)
            }

            // Size is a percentage of screen width: a size from the provider wins, otherwise the
            // intent extra, otherwise 80. It is then clamped to 20 through 80.
            var size = sizeEmbedded ?: view.intent.getIntExtra(EXTRA_QR_CODE_SIZE, 80)
            // at least 20% of the screen width
            size = max(20, size)
            // limit size to 80%
            size = min(80, size)

            val lp = view.binding.qrCodeGeneratorFrame.layoutParams as FrameLayout.LayoutParams
            // The division runs in integers before the multiply, so a 1080-pixel-wide window at
            // size 40 gives 1080 / 100 = 10, times 40, which is 400 pixels square.
            val newSizeInPixels = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                view.windowManager.currentWindowMetrics.bounds.width()
            } else {
                val displayMetrics = DisplayMetrics()

                @Suppress("DEPRECATION")
                (view.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(displayMetrics)

                displayMetrics.widthPixels
            }) / 100 * size
            lp.width = newSizeInPixels
            lp.height = newSizeInPixels
            view.binding.qrCodeGeneratorFrame.layoutParams = lp

            view.showQrCode(code)
            view.hideLoader()
        }
    }

    /**
     * Builds the app's own QR code, which has no embedded size.
     */
    private suspend fun loadInternalQrCode(): Pair<String?, Int?> = Pair(buildInternalQrCode(), null)

    /**
     * Used for Resamania, split up between load and refresh depending on requirements
     */
    private suspend fun loadResamaniaQrCode(): Pair<String?, Int?> {
        // Resamania codes carry a timestamp, so they are rebuilt every 15 seconds.
        refreshIntervalSeconds = TimeUnit.SECONDS.toSeconds(15)

        // Cached identificator and badge number are dropped when the club's cache-minimum
        // timestamp makes them stale; see shouldClearCache.
        val shouldClearCache = shouldClearCache(
            CommonSyncTimestampTracker.getTimestamp(CommonSyncTimestampTracker.Options.RESAMANIA_INFORMATION)
        )
        if (shouldClearCache) {
            qrCodeGeneratorInteractor.setResamaniaIdentificator(null)
            qrCodeGeneratorInteractor.setResamaniaBadgeNumber(null)
        }

        // Missing or blank data in either field forces a request, and that request shows its
        // errors to the user.
        val needsInformation = when {
            qrCodeGeneratorInteractor.getResamaniaIdentificator().isNullOrBlank() -> true
            qrCodeGeneratorInteractor.getResamaniaBadgeNumber().isNullOrBlank() -> true
            else -> false
        }

        val configuredProvider = QrCodeProvider.fromName(
            VelratoAppBase.prefs.getString("feature.qr_code_provider", QrCodeProvider.default.technicalName)
        )
        // When both cached values are present, they are still refreshed if the configured provider
        // is Resamania and the tracked sync timestamp is at least 30 away from now.
        val refreshTimestampTracker = (configuredProvider == QrCodeProvider.RESAMANIA) &&
            CommonSyncTimestampTracker.getTimestamp(CommonSyncTimestampTracker.Options.RESAMANIA_INFORMATION)
                .difference(Timestamp.now()) >= 30

        if (needsInformation || refreshTimestampTracker) {
            // Errors are shown only when the request is needed to build any code at all; a
            // background refresh only logs them.
            requestResamaniaInformation(needsInformation)
        }

        val externalQrCode = buildResamaniaQrCode()
        // The per-club stored size uses -1 as "absent", which falls back to the primary-club
        // preference and then to 40.
        val sizeFromApi = VelratoAppBase.prefs
            .getInt(qrCodeGeneratorInteractor.getClubId() + KEY_SHARED_PREF_RESAMANIA_QR_CODE_SIZE, -1)
        val sizeEmbedded = if (sizeFromApi != -1) {
            sizeFromApi
        } else {
            VelratoAppBase.prefs.getInt("primary_club.resamania_qr_size", DEFAULT_QR_CODE_SIZE_RESAMANIA)
        }

        return Pair(externalQrCode, sizeEmbedded)
    }

    /**
     * Used for Provisport, split up between load and refresh depending on requirements
     */
    private suspend fun loadProvisportQrCode(): Pair<String?, Int?> {
        // Provisport codes are rebuilt every 10 seconds.
        refreshIntervalSeconds = TimeUnit.SECONDS.toSeconds(10)

        val shouldClear = shouldClearCache(
            CommonSyncTimestampTracker.getTimestamp(CommonSyncTimestampTracker.Options.PROVISPORT_INFORMATION)
        )
        if (shouldClear) {
            Logger.logDebug("Clearing Provisport QR cache")
            // Clearing the cached JSON makes the following getProvisportQrData call fetch fresh
            // data.
            qrCodeGeneratorInteractor.cacheProvisportJson(null)
        }

        val qrCodeData = qrCodeGeneratorInteractor.getProvisportQrData()

        val errorMessage = qrCodeData.errorMessage

        // On error the user sees the provider's message and both pair values are null, so no code
        // or timer follows.
        return if (errorMessage != null) {
            val e = ProvisportException("Error while fetching Provisport QR data: $errorMessage")
            Logger.logError(e)
            view.showError(errorMessage)
            Pair<String?, Int?>(null, null)
        } else {
            Pair(buildProvisportQrCode(qrCodeData), null)
        }
    }

    private suspend fun loadEchinoQrCode(): Pair<String?, Int?> {
        val qrCodeData = qrCodeGeneratorInteractor.getEchinoQrData()

        val error = qrCodeData.errorMessage

        // Echino errors are logged and shown, and the null pair stops any display.
        return if (error != null) {
            val e = Exception("Error while fetching Echino QR data: $error")
            Logger.logError(e)
            view.showError(error)
            Pair(null, null)
        } else {
            // The refresh lands two seconds before expiry, with a minimum of one second. For
            // example, if validUntil is 60 seconds past the server-corrected now, the interval is
            // 58.
            qrCodeData.validUntil?.toLong()?.let { validUntil ->
                refreshIntervalSeconds = (validUntil - getServerTimeSeconds() - 2).coerceAtLeast(1)
            }

            // The code is the Moshi JSON form of the returned information, with no local signing.
            val moshi = Moshi.Builder().build()
            val jsonAdapter: JsonAdapter<EchinoInformationJsonModel> = moshi.adapter(EchinoInformationJsonModel::class.java)
            val infoJson = jsonAdapter.toJson(qrCodeData.information)
            Pair(infoJson, null)
        }
    }

    /**
     * Regenerates the QR code for the current provider and shows it.
     */
    private suspend fun refreshQrCode() {
        // Rebuilds only the code and never resizes or restarts the timer. Errors in the Provisport
        // and Echino branches stay silent, and a null result keeps the previous code on screen.
        val externalQrCode = when (qrCodeProvider) {
            QrCodeProvider.VIRTUAGYM -> buildInternalQrCode()
            QrCodeProvider.RESAMANIA -> buildResamaniaQrCode()
            QrCodeProvider.PROVISPORT -> {
                val qrCodeData = qrCodeGeneratorInteractor.getProvisportQrData()
                val errorMessage = qrCodeData.errorMessage
                if (errorMessage != null) null else buildProvisportQrCode(qrCodeData)
            }
            QrCodeProvider.ECHINO -> {
                val qrCodeData = qrCodeGeneratorInteractor.getEchinoQrData()

                val errorMessage = qrCodeData.errorMessage
                if (errorMessage != null) {
                    null
                } else {
                    val moshi = Moshi.Builder().build()
                    val jsonAdapter: JsonAdapter<EchinoInformationJsonModel> = moshi.adapter(EchinoInformationJsonModel::class.java)
                    jsonAdapter.toJson(qrCodeData.information)
                }
            }
            else -> requestExternalQrCode()
        }
        externalQrCode?.let {
            view.showQrCode(it)
        }
    }

    /**
     * Requests the QR code from the external provider and returns it.
     */
    private suspend fun requestExternalQrCode(): String? {
        // Any exception here, including a success response with a null body, is caught, logged and
        // shown as the generic error.
        try {
            val response = qrCodeGeneratorInteractor.getQrCode()
            if (response == null) {
                view.showError(resourceRetriever.getString(R.string.qr_code_check_in_error_info))
                return null
            } else if (response.isSuccessful) {
                // Handle success
                val responseData: QrCodeResponse = response.body()!!
                val validUntilTimestamp = responseData.valid_until_timestamp
                if (validUntilTimestamp != null) {
                    // Uses plain device time, without the server offset. Expiry 60 seconds away
                    // gives 60 - 10 = 50 seconds; expiry 10 seconds or less away yields no timer.
                    val refreshQrCodeIn = validUntilTimestamp.toLong() - Timestamp.now().toSeconds()
                    refreshIntervalSeconds = refreshQrCodeIn - DO_NOT_PREGENERATE_QR_CODE_SECONDS_BEFORE_API_EXPIRATION
                }
                return responseData.qr_code
            } else {
                showRequestError(response.errorBody())
            }
        } catch (e: Exception) {
            val message = "External QR code request crashed: $e"
            Logger.logError(QrCodeGenerationException(message))
            view.showError(resourceRetriever.getString(R.string.qr_code_check_in_error_info))
        }
        return null
    }

    /**
     * Builds the app's own encrypted check-in QR code.
     */
    private fun buildInternalQrCode(): String? {
        // Set on every build, including each refresh tick, but it only matters on the first load,
        // when the timer is created.
        refreshIntervalSeconds = INTERNAL_REFRESH_INTERVAL_SECONDS

        // A missing member id is encoded as 0.
        val memberId = VelratoAppBase.prefs.sharedPreferences.getLong("member.member_id", 0L)

        // The intent decides which member id goes into the payload: the club-specific stored one
        // or the generic one from userDetails.
        val clubMemberId = if (view.intent.getBooleanExtra(EXTRA_USE_CLUB_MEMBER_ID, false)) {
            // Get club-specific member ID
            VelratoAppBase.prefs.getString(MEMBER_CLUB_MEMBER_ID, "")
        } else {
            // Get generic ProUser member ID
            userDetails.getMemberId()
        }

        // The payload is JSON with the server-corrected time, the member id and the chosen club
        // member id; it is encrypted and then prefixed before being shown.
        val qrData = JsonObject()
        qrData.put("timestamp", getServerTimeSeconds())
        qrData.put("vg_member_id", memberId)
        qrData.putOpt("club_member_id", clubMemberId)

        val qrDataStringJson = qrData.toString()

        var qrCodeRaw: String? = null
        // The encryption key is a decimal string computed from the active user id, or from the
        // user id when the active id is not positive. A null cryptLib yields a null code plus an
        // error.
        cryptLib?.let { encryptor ->
            val userId = userDetails.getActiveUserId().takeIf { id -> id > 0 } ?: userDetails.getUserId()
            val encryptionKey = ((65 + userId) * 754 * userId + 9476221).toString()

            qrCodeRaw = "$QR_CODE_QUERY_PREFIX${encryptor.encrypt(qrDataStringJson, encryptionKey)}"
        } ?: run {
            view.showError(resourceRetriever.getString(R.string.qr_code_check_in_error_info))
            val message = "Acme QR code enryptor is null"
            Logger.logError(QrCodeGenerationException(message))
        }

        return qrCodeRaw
    }

    /**
     * Shows the error message from the external provider's error response,
     * or a generic error when that response can't be parsed.
     */
    private fun showRequestError(responseBody: ResponseBody?) {
        // The error body's "message" field is shown. A missing body, non-JSON text or a missing
        // field all fall back to the generic string.
        val errorMessage = try {
            val errorResponseBody = responseBody!!.string()
            JSONObject(errorResponseBody).getString(EXTERNAL_QR_CODE_ERROR_MESSAGE_KEY)
        } catch (e: Exception) {
            val message = "External QR provider error could not be parsed: $e"
            Logger.logError(QrCodeGenerationException(message))
            resourceRetriever.getString(R.string.qr_code_check_in_error_info)
        }
        view.showError(errorMessage)

        // Logged whether the message came from the provider or from the fallback.
        val message = "External QR provider error showm: $errorMessage"
        Logger.logError(QrCodeGenerationException(message))
    }

    /**
     * Specifically for requesting resamania QR data (resamania identificator, resamania badge number and embedded QR code size).
     *
     * @param showErrors - setting to true will lead to error messages being displayed to the user, setting to false will log the errors instead.
     */
    private suspend fun requestResamaniaInformation(showErrors: Boolean) {
        // Requesting resamania information, will show errors only if needed for resamania initialization.
        // Will refresh if QR is about to expire, internet errors during that would not be shown to the user.
        val qrCodeData = qrCodeGeneratorInteractor.getResamaniaQrData()

        (qrCodeData.errorMessage)?.let { errorMessage ->
            if (!showErrors) {
                val e = ResamaniaException("Error while refreshing Qr data: $errorMessage")
                Logger.logError(e)
            } else {
                val e = ResamaniaException("Showing error to user: $errorMessage")
                Logger.logError(e)
                view.showError(errorMessage)
            }
        } ?: run {
            // Only a successful response replaces the cached values and stores the size under the
            // club-prefixed key, defaulting to 40.
            qrCodeGeneratorInteractor.setResamaniaIdentificator(qrCodeData.identificator)
            qrCodeGeneratorInteractor.setResamaniaBadgeNumber(qrCodeData.badgeNumber)
            VelratoAppBase.prefs.putInt(
                qrCodeData.qrCodeSize ?: DEFAULT_QR_CODE_SIZE_RESAMANIA,
                qrCodeGeneratorInteractor.getClubId() + KEY_SHARED_PREF_RESAMANIA_QR_CODE_SIZE
            )
        }
    }

    private fun buildResamaniaQrCode(): String? {
        val identificator = qrCodeGeneratorInteractor.getResamaniaIdentificator()
        val clubCode = qrCodeGeneratorInteractor.getResamaniaBadgeNumber()

        // Both values are required, because one is the signed identity and the other is the HMAC
        // key.
        return if (identificator.isNullOrBlank() || clubCode.isNullOrBlank()) {
            // the badge number is the signing key, so only its presence is logged
            val message = "resamaniaIdentificator or resamaniaBadgeNumber is empty. " +
                "qrCodeGeneratorInteractor.getResamaniaIdentificator(): ${qrCodeGeneratorInteractor.getResamaniaIdentificator()}, " +
                "qrCodeGeneratorInteractor.getResamaniaBadgeNumber() is blank: ${qrCodeGeneratorInteractor.getResamaniaBadgeNumber().isNullOrBlank()}"
            val e = ResamaniaException(message)
            Logger.logError(e)
            null
        } else {
            val timestamp = getServerTimeSeconds()
            // The signed content is version, time and identificator joined by "+", for example
            // "QR1+1700000000+abc".
            val hmacContent = "$RESAMANIA_QR_VERSION+$timestamp+$identificator"

            val keyBytes = clubCode.toByteArray()
            val messageBytes = hmacContent.toByteArray()

            // HMAC-SHA256 keyed with the badge number bytes gives a 32-byte digest.
            val sha256_hmac = Mac.getInstance(HmacSHA256)
            sha256_hmac.init(SecretKeySpec(keyBytes, HmacSHA256))

            val hmacBytes = sha256_hmac.doFinal(messageBytes)
            // hex encoding, two characters per byte
            val hexChars = CharArray(hmacBytes.size * 2)
            // Each byte becomes two hex digits, high nibble first. The masks use the low 8 bits,
            // so 0xAB gives indices 10 and 11 even though Kotlin bytes are signed.
            for (i in hmacBytes.indices) {
                val byte = hmacBytes[i].toInt()
                hexChars[i * 2] = HexUtils.HEX_ARRAY[(byte and 0xff) ushr 4]
                hexChars[i * 2 + 1] = HexUtils.HEX_ARRAY[byte and 0x0f]
            }
            // Only the first six hex characters, which come from the first three digest bytes, go
            // into the code, in lower case.
            val hmac = String(hexChars).substring(0, 6).lowercase()

            // The short keys hold identificator, truncated signature, timestamp and version.
            val json = JsonObject()
            json.put("id", identificator)
            json.put("sg", hmac)
            json.put("t", timestamp)
            json.put("v", RESAMANIA_QR_VERSION)
            json.toString()
        }
    }

    @SuppressLint("HardwareIds")
    private fun buildProvisportQrCode(qrCodeData: ProvisportQrData): String? {
        // Missing fields become empty strings or 0, so the phrase always has the same number of
        // separators.
        val internalNumber = qrCodeData.externalMemberId ?: ""
        val name = qrCodeData.tagX ?: ""
        val sections = qrCodeData.externalSuperclubId ?: 0
        val number = qrCodeData.externalClubId ?: 0

        // Time is formatted in UTC without zone or fraction, for example "2024-01-02T03:04:05".
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
        val time: String = Instant.ofEpochSecond(getServerTimeSeconds())
            .atZone(ZoneOffset.UTC)
            .format(formatter)

        val idToHash = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        // The pipe-separated phrase is member id, tagX, club id, superclub id, time, two empty
        // fields, the device's Settings.Secure ANDROID_ID and a trailing pipe.
        val phrase = "$internalNumber|$name|$number|$sections|$time|||$idToHash|"

        val keyString = resourceRetriever.getString(R.string.qr_code_provisport_users_key)

        // Without a key, no signature is possible, so a Provisport-specific error is shown and no
        // code is returned.
        if (keyString.isBlank()) {
            val message = "QR key is blank"
            val e = ProvisportException(message)
            Logger.logError(e)

            view.showError(resourceRetriever.getString(R.string.qr_code_check_in_error_info_provisport))

            return null
        }

        val key = keyString.toByteArray(charset = Charsets.UTF_8)
        val secretKeySpec = SecretKeySpec(key, HmacSHA256)
        val mac = Mac.getInstance(HmacSHA256)
        mac.init(secretKeySpec)

        val bytesToHash = phrase.toByteArray(Charsets.UTF_8)
        // NO_WRAP keeps the Base64 signature on one line, so it can be appended directly.
        val hash = Base64.encodeToString(mac.doFinal(bytesToHash), Base64.NO_WRAP)

        // The final code is the phrase followed immediately by its signature.
        return "$phrase$hash"
    }

    private fun getServerTimeSeconds(): Long {
        // Subtracting the stored offset converts device time to server time; for example, device
        // 1000 with offset 5 gives 995. When no offset is stored, device time is used unchanged.
        val currentTimeOffset = VelratoAppBase.prefs.sharedPreferences.getLong(KEY_DEVICE_SERVER_TIME_OFFSET_SECONDS, 0L)
        return Timestamp.now().toSeconds() - currentTimeOffset
    }

    /**
     * [clubWasModifiedAt] The timestamp when the Qr code information for the club was last modified.
     */
    private fun shouldClearCache(clubWasModifiedAt: Timestamp): Boolean {
        // Returns true only when a positive cache-minimum timestamp is later than the club's last
        // modification and is not in the future.
        val cacheMinTimeValue = getCacheMinTimestamp()
        if (cacheMinTimeValue > 0) {
            val cacheMinTimestamp = Timestamp.fromLong(cacheMinTimeValue)
            if (cacheMinTimestamp.isAfter(clubWasModifiedAt)) {
                // A minimum set in the future does not clear yet; the cache is kept until that
                // moment has passed.
                val timestampInThePast = !cacheMinTimestamp.isAfter(Timestamp.now())
                if (timestampInThePast) {
                    Logger.logDebug("External QR provider now clearing cache because of QR_CODE_CACHE_MIN_TIMESTAMP")
                    return true
                }
            }
        }

        return false
    }

    private fun getCacheMinTimestamp(): Long =
        VelratoAppBase.prefs.sharedPreferences.getLong("primary_club.qr_code_cache_min_timestamp", 0L)

    /**
     * Wraps internal and external QR failures so they are logged with a distinct exception type.
     */
    class QrCodeGenerationException(message: String) : Exception(message)

    companion object {

        // Interval for the app's own encrypted code.
        private const val INTERNAL_REFRESH_INTERVAL_SECONDS: Long = 15
        private const val HmacSHA256 = "HmacSHA256"

        private const val RESAMANIA_QR_VERSION = "QR1"

        private const val EXTRA_QR_CODE_SIZE = "qr_code_size"
        private const val EXTRA_USE_CLUB_MEMBER_ID = "use_club_member_id"
        private const val MEMBER_CLUB_MEMBER_ID = "member.club_member_id"
        private const val QR_CODE_QUERY_PREFIX = "vg_checkin_qr="
        private const val EXTERNAL_QR_CODE_ERROR_MESSAGE_KEY = "message"
        // Seconds taken off the external API expiry, so a new code is requested before the old one
        // expires.
        private const val DO_NOT_PREGENERATE_QR_CODE_SECONDS_BEFORE_API_EXPIRATION: Long = 10
        // Suffix appended to the club id to form the per-club Resamania size key.
        private const val KEY_SHARED_PREF_RESAMANIA_QR_CODE_SIZE = "resamania_qr_size"
        private const val DEFAULT_QR_CODE_SIZE_RESAMANIA = 40
        private const val KEY_DEVICE_SERVER_TIME_OFFSET_SECONDS = "device_server_time_offset_seconds"
    }
}
