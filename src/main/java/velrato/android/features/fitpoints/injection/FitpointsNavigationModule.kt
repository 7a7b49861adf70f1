/*
 * Declares a Dagger module with no constructor parameters and no provides methods.
 */
package velrato.android.features.fitpoints.injection

import dagger.Module

@Module
class FitpointsNavigationModule()
