/*
 * Dagger factory for HabitsSync, which needs no dependencies; each get call builds a new instance
 * and nothing is cached here.
 */
package velrato.android.features.habits.domain.sync;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class HabitsSync_Factory implements Factory<HabitsSync> {
    @Override
    public final HabitsSync get() {
        return new HabitsSync();
    }
}
