/*
 * Dagger factory that assembles a PlanInstanceSyncInteractor from four providers: repository, data
 * mapper, user details and sync-permission interactor. The constructor only stores the providers
 * and resolves nothing. Only get() resolves them. On every call it fetches one value from each
 * provider and hands all four to the interactor's constructor.
 */
package velrato.android.activity_core.domain.sync.planinstance;

import javax.inject.Provider;
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceDataMapper;
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceRepository;
import velrato.android.common.domain.UserDetails;
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class PlanInstanceSyncInteractor_Factory implements Factory<PlanInstanceSyncInteractor> {
  private final Provider<PlanInstanceRepository> planInstanceRepositoryProvider;

  private final Provider<PlanInstanceDataMapper> planInstanceDataMapperProvider;

  private final Provider<UserDetails> userDetailsProvider;

  private final Provider<SyncPermissionInteractor> syncPermissionInteractorProvider;

  /**
   * The four provider types all differ, so arguments passed in the wrong order fail to compile.
   */
  public PlanInstanceSyncInteractor_Factory(Provider<PlanInstanceRepository> planInstanceRepositoryProvider,
      Provider<PlanInstanceDataMapper> planInstanceDataMapperProvider, Provider<UserDetails> userDetailsProvider,
      Provider<SyncPermissionInteractor> syncPermissionInteractorProvider) {
    this.planInstanceRepositoryProvider = planInstanceRepositoryProvider;
    this.planInstanceDataMapperProvider = planInstanceDataMapperProvider;
    this.userDetailsProvider = userDetailsProvider;
    this.syncPermissionInteractorProvider = syncPermissionInteractorProvider;
  }

  @Override
  public PlanInstanceSyncInteractor get() {
    // Java evaluates these arguments left to right, repository first and permission interactor
    // last. If one provider throws, no later provider is asked and no interactor is built.
    return new PlanInstanceSyncInteractor(planInstanceRepositoryProvider.get(), planInstanceDataMapperProvider.get(),
        userDetailsProvider.get(), syncPermissionInteractorProvider.get());
  }
}
