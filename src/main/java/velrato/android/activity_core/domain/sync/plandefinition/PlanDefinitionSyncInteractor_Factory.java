/*
 * Dagger factory that builds a PlanDefinitionSyncInteractor from two providers, a sync-permission
 * interactor and a plan-definition repository. The constructor only stores the providers. Each
 * get() asks both for a value and passes them to the interactor's constructor in that order.
 */
package velrato.android.activity_core.domain.sync.plandefinition;

import javax.inject.Provider;
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository;
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class PlanDefinitionSyncInteractor_Factory implements Factory<PlanDefinitionSyncInteractor> {
  private final Provider<SyncPermissionInteractor> syncPermissionInteractorProvider;

  private final Provider<PlanDefinitionRepository> planDefinitionRepositoryProvider;

  public PlanDefinitionSyncInteractor_Factory(Provider<SyncPermissionInteractor> syncPermissionInteractorProvider,
      Provider<PlanDefinitionRepository> planDefinitionRepositoryProvider) {
    this.syncPermissionInteractorProvider = syncPermissionInteractorProvider;
    this.planDefinitionRepositoryProvider = planDefinitionRepositoryProvider;
  }

  @Override
  public PlanDefinitionSyncInteractor get() {
    // Both providers are queried on every call, so whether two interactors share a dependency
    // depends on how that dependency is bound, not on this factory.
    return new PlanDefinitionSyncInteractor(syncPermissionInteractorProvider.get(), planDefinitionRepositoryProvider.get());
  }
}
