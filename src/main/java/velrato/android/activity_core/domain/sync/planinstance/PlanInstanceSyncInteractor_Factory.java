package velrato.android.activity_core.domain.sync.planinstance;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class PlanInstanceSyncInteractor_Factory implements Factory<PlanInstanceSyncInteractor> {
  @Override
  public PlanInstanceSyncInteractor get() {
    // Always fails with a NullPointerException.
    throw null;
  }
}
