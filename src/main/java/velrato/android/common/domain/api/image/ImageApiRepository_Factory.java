/*
 * Creates an ImageApiRepository with its no-argument constructor, then sets its apiClient field
 * through ImageApiRepository_MembersInjector using the one RetrofitApiClient provider held here.
 */
package velrato.android.common.domain.api.image;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import velrato.android.common.data.api.RetrofitApiClient;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ImageApiRepository_Factory implements Factory<ImageApiRepository> {
  private final Provider<RetrofitApiClient> apiClientProvider;

  public ImageApiRepository_Factory(Provider<RetrofitApiClient> apiClientProvider) {
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public ImageApiRepository get() {
    // newInstance returns an object with no client yet; it becomes usable only after the injection
    // on the next line, and each get draws the client from the provider again.
    ImageApiRepository instance = newInstance();
    ImageApiRepository_MembersInjector.injectApiClient(instance, apiClientProvider.get());
    return instance;
  }

  public static ImageApiRepository_Factory create(
      Provider<RetrofitApiClient> apiClientProvider) {
    return new ImageApiRepository_Factory(apiClientProvider);
  }

  public static ImageApiRepository newInstance() {
    return new ImageApiRepository();
  }
}
