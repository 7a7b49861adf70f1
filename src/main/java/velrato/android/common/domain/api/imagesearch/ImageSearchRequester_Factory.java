/*
 * Hands out a new ImageSearchRequester on each get. The factory holds no dependencies, so one
 * shared instance kept in InstanceHolder serves every caller.
 */
package velrato.android.common.domain.api.imagesearch;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ImageSearchRequester_Factory implements Factory<ImageSearchRequester> {
  @Override
  public ImageSearchRequester get() {
    return newInstance();
  }

  public static ImageSearchRequester_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ImageSearchRequester newInstance() {
    return new ImageSearchRequester();
  }

  /**
   * The holder is initialized on first access from create, so INSTANCE is built once; the JVM's
   * class initialization rules ensure a single instance even under concurrent first calls.
   */
  public static final class InstanceHolder {
    private static final ImageSearchRequester_Factory INSTANCE = new ImageSearchRequester_Factory();

    private InstanceHolder() {}
  }
}
