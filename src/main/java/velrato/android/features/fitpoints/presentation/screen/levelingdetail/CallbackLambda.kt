package velrato.android.features.fitpoints.presentation.screen.levelingdetail

/** A remembered click or dismiss handler that runs the callback it was built with; index names its call site. */
class CallbackLambda(private val callback: () -> Unit, private val index: Int) : () -> Unit {

    override fun invoke() = callback()
}
