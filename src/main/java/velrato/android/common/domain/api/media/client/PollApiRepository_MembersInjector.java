/*
 * Sets the retrofitApiClient and userDetails fields on a PollApiRepository that already exists.
 * injectMembers pulls one value from each stored Provider and passes it to the two static setters.
 * The factory in the same package also calls those setters directly, with values it fetched
 * itself.
 */
package velrato.android.common.domain.api.media.client;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import velrato.android.common.data.api.RetrofitApiClient;
import velrato.android.common.domain.UserDetails;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PollApiRepository_MembersInjector implements MembersInjector<PollApiRepository> {
  private final Provider<RetrofitApiClient> retrofitApiClientProvider;

  private final Provider<UserDetails> userDetailsProvider;

  public PollApiRepository_MembersInjector(Provider<RetrofitApiClient> retrofitApiClientProvider,
      Provider<UserDetails> userDetailsProvider) {
    this.retrofitApiClientProvider = retrofitApiClientProvider;
    this.userDetailsProvider = userDetailsProvider;
  }

  public static MembersInjector<PollApiRepository> create(
      Provider<RetrofitApiClient> retrofitApiClientProvider,
      Provider<UserDetails> userDetailsProvider) {
    return new PollApiRepository_MembersInjector(retrofitApiClientProvider, userDetailsProvider);
  }

  @Override
  public void injectMembers(PollApiRepository instance) {
    // The client is set first, then the user details, and each provider's get() runs once per
    // call. Calling injectMembers again on the same object overwrites both fields with whatever
    // the providers return that time.
    injectRetrofitApiClient(instance, retrofitApiClientProvider.get());
    injectUserDetails(instance, userDetailsProvider.get());
  }

  @InjectedFieldSignature("velrato.android.common.domain.api.media.client.PollApiRepository.retrofitApiClient")
  public static void injectRetrofitApiClient(PollApiRepository instance,
      RetrofitApiClient retrofitApiClient) {
    // The setter writes the field directly, so the field cannot be private in PollApiRepository.
    // The annotation above names that field, and the value is stored as given.
    instance.retrofitApiClient = retrofitApiClient;
  }

  @InjectedFieldSignature("velrato.android.common.domain.api.media.client.PollApiRepository.userDetails")
  public static void injectUserDetails(PollApiRepository instance, UserDetails userDetails) {
    instance.userDetails = userDetails;
  }
}
