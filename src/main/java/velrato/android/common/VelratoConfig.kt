package velrato.android.common

/** Build-wide settings: debuggable builds are the ones not released on the Play store. */
object VelratoConfig {
    fun requireIsNotPlayReleaseApp(): Boolean = VelratoAppBase.instance.isDevMode
}
