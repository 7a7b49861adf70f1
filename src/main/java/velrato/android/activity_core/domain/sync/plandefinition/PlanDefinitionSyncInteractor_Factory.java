package velrato.android.activity_core.domain.sync.plandefinition;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class PlanDefinitionSyncInteractor_Factory implements Factory<PlanDefinitionSyncInteractor> {
  @Override
  public PlanDefinitionSyncInteractor get() {
    // Always fails with a NullPointerException.
    throw null;
  }
}
