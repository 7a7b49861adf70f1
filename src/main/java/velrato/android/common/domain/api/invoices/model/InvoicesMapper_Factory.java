/*
 * Returns a new InvoicesMapper from its no-argument constructor on each get. The factory has no
 * state, so create always returns the one instance kept in InstanceHolder.
 */
package velrato.android.common.domain.api.invoices.model;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class InvoicesMapper_Factory implements Factory<InvoicesMapper> {
  @Override
  public InvoicesMapper get() {
    return newInstance();
  }

  public static InvoicesMapper_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static InvoicesMapper newInstance() {
    return new InvoicesMapper();
  }

  /**
   * Initialized on first use of create; the JVM builds INSTANCE once, and every later create call
   * returns that same object.
   */
  public static final class InstanceHolder {
    private static final InvoicesMapper_Factory INSTANCE = new InvoicesMapper_Factory();

    private InstanceHolder() {}
  }
}
