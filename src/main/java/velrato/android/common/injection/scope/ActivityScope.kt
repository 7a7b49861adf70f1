package velrato.android.common.injection.scope

import javax.inject.Scope

/** One instance for the lifetime of an Activity's component. */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class ActivityScope
