/*
 * Sets the single injected field, apiClient, on an ImageApiRepository that already exists.
 * injectMembers resolves the provider and delegates to the static injectApiClient.
 * ImageApiRepository_Factory also calls that method directly after construction, so both paths set
 * the field the same way.
 */
package velrato.android.common.domain.api.image;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import velrato.android.common.data.api.RetrofitApiClient;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class ImageApiRepository_MembersInjector implements MembersInjector<ImageApiRepository> {
  private final Provider<RetrofitApiClient> apiClientProvider;

  public ImageApiRepository_MembersInjector(Provider<RetrofitApiClient> apiClientProvider) {
    this.apiClientProvider = apiClientProvider;
  }

  public static MembersInjector<ImageApiRepository> create(
      Provider<RetrofitApiClient> apiClientProvider) {
    return new ImageApiRepository_MembersInjector(apiClientProvider);
  }

  @Override
  public void injectMembers(ImageApiRepository instance) {
    injectApiClient(instance, apiClientProvider.get());
  }

  @InjectedFieldSignature("velrato.android.common.domain.api.image.ImageApiRepository.apiClient")
  public static void injectApiClient(ImageApiRepository instance, RetrofitApiClient apiClient) {
    instance.apiClient = apiClient;
  }
}
