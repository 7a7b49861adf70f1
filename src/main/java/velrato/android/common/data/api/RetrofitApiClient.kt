/*
 * Builds one Retrofit instance on first use and exposes a typed client per backend area, each
 * created from it on its own first read. The injected providers are used only while building the
 * OkHttp client: the credentials provider feeds the V2 token refresh, and the others go to the
 * factory and the act-as interceptor. As a singleton, every caller shares this one OkHttp client
 * and its interceptors. Injection alone builds nothing.
 */
package velrato.android.common.data.api

import velrato.android.virtuagym.domain.api.notification.client.NotificationApiClient
import velrato.android.common.domain.api.trainingsession.client.TrainingSessionApiClient
import velrato.android.common.domain.api.deleteaccount.client.DeleteAccountApiClient
import velrato.android.common.domain.api.fitpoints.client.FitpointsApiClient
import velrato.android.credit_history.data.CreditsApiClient
import velrato.android.features.vod.data.VideoWorkoutApiClient
import velrato.android.features.ai_workout_generator.data.AiWorkoutChatApiClient
import velrato.android.features.habits.domain.api.HabitsApiClient
import velrato.android.features.progress.data.BodyMetricApiClient
import velrato.android.common.domain.api.iabpayment.client.IABPaymentApiClient
import velrato.android.common.domain.api.group.GroupApiClient
import velrato.android.common.domain.api.userprofile.UserProfileApiClient
import velrato.android.common.domain.api.image.ImageUploadApiClient
import velrato.android.common.domain.api.invoices.client.InvoicesApiClient
import velrato.android.common.domain.api.leveling.client.LevelingApiClient
import velrato.android.common.domain.api.media.client.PollApiClient
import velrato.android.common.domain.api.memberships.client.ClubMembershipsApiClient
import velrato.android.common.domain.api.systemsettings.client.SystemSettingsApiClient
import velrato.android.common.domain.api.userprivacy.UserPrivacyApiClient
import velrato.android.networking.api.ApiResourcesMicroservices
import velrato.android.networking.factory.OkHttpClientFactory
import velrato.android.networking.factory.interceptor.AccessTokenV2Interceptor
import velrato.android.networking.factory.interceptor.ActAsOtherAccountInterceptor
import velrato.android.networking.factory.interceptor.CmaClubTimeoutInterceptor
import velrato.android.networking.factory.model.AccessTokenV2RefreshInteractor
import javax.inject.Inject
import javax.inject.Singleton
import retrofit2.Retrofit

/**
 * Hands out the clients of the backend's main API. They share one Retrofit on one OkHttp client: V2 access
 * token, act-as-other-account and club timeout interceptors on top of OkHttpClientFactory's.
 */
@Singleton
class RetrofitApiClient @Inject constructor(
    private val actAsOtherAccountProvider: ActAsOtherAccountProvider,
    private val userCredentialsProvider: UserCredentialsProvider,
    private val certificateTransparencyProvider: CertificateTransparencyProvider,
    private val appInformationProvider: AppInformationProvider
) {

    /**
     * Kotlin's default lazy is synchronized, so concurrent first reads still build one instance;
     * reading any API client below triggers this build.
     */
    val retrofit: Retrofit by lazy {
        // The token interceptor goes to the factory instead of being added below, so the factory
        // decides where it sits among its own interceptors.
        val accessTokenInterceptor = AccessTokenV2Interceptor(AccessTokenV2RefreshInteractor(userCredentialsProvider))
        // newBuilder keeps the factory client's settings and interceptors and appends these two
        // after them; OkHttp runs application interceptors in the order they were added.
        val okHttpClient = OkHttpClientFactory.createClient(accessTokenInterceptor, certificateTransparencyProvider, appInformationProvider)
            .newBuilder()
            .addInterceptor(ActAsOtherAccountInterceptor(actAsOtherAccountProvider))
            .addInterceptor(CmaClubTimeoutInterceptor())
            .build()
        // Moshi handles bodies; each client's relative paths resolve against this base URL, which
        // Retrofit requires to end in a slash.
        Retrofit.Builder()
            .client(okHttpClient)
            .addConverterFactory(OkHttpClientFactory.createMoshiConverterFactory())
            .baseUrl(ApiResourcesMicroservices.getApiBaseUrl())
            .build()
    }

    /**
     * Most clients are Lazy holders: callers read .value, which creates the proxy from retrofit
     * once and returns that same instance afterwards.
     */
    val invoicesApiClient = lazy { retrofit.create(InvoicesApiClient::class.java) }

    val clubMembershipsClient = lazy { retrofit.create(ClubMembershipsApiClient::class.java) }

    val iabPaymentApiClient = lazy { retrofit.create(IABPaymentApiClient::class.java) }

    val imageUploadApiClient = lazy { retrofit.create(ImageUploadApiClient::class.java) }

    val pollApiClient = lazy { retrofit.create(PollApiClient::class.java) }

    val levelingApiClient = lazy { retrofit.create(LevelingApiClient::class.java) }

    val systemSettingsClient = lazy { retrofit.create(SystemSettingsApiClient::class.java) }

    val deleteAccountClient = lazy { retrofit.create(DeleteAccountApiClient::class.java) }
    /**
     * Delegated with by, unlike its neighbours, so callers get the client directly without .value;
     * trainingSessionApiClient and notificationApiClient work the same way.
     */
    val fitpointsApiClient: FitpointsApiClient by lazy { retrofit.create(FitpointsApiClient::class.java) }

    val userPrivacyApiClient = lazy { retrofit.create(UserPrivacyApiClient::class.java) }
    val creditsApiClient = lazy { retrofit.create(CreditsApiClient::class.java) }

    val videoWorkoutApiClient = lazy { retrofit.create(VideoWorkoutApiClient::class.java) }

    val aiWorkoutChatApiClient = lazy { retrofit.create(AiWorkoutChatApiClient::class.java) }

    /**
     * Written with full package names because these types have no import above.
     */
    val activityDefinitionApiClient = lazy { retrofit.create(velrato.android.activity_core.domain.api.ActivityDefinitionApiClient::class.java) }
    val planDefinitionApiClient = lazy { retrofit.create(velrato.android.activity_core.domain.api.PlanDefinitionApiClient::class.java) }
    val planInstanceApiClient = lazy { retrofit.create(velrato.android.activity_core.domain.api.planinstance.client.PlanInstanceApiClient::class.java) }
    val habitsApiClient = lazy { retrofit.create(HabitsApiClient::class.java) }
    val bodyMetricApiClient = lazy { retrofit.create(BodyMetricApiClient::class.java) }
    val trainingSessionApiClient: TrainingSessionApiClient by lazy { retrofit.create(TrainingSessionApiClient::class.java) }

    val notificationApiClient: NotificationApiClient by lazy { retrofit.create(NotificationApiClient::class.java) }
    val groupApiClient = lazy { retrofit.create(GroupApiClient::class.java) }

    val userProfileApiClient = lazy { retrofit.create(UserProfileApiClient::class.java) }
}
