package velrato.android.common.injection

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar.MonthCalendarBottomSheetContent
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar._page.CalendarPageBus
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar._page.CalendarPageFragment
import kotlin.reflect.KClass

/**
 * The composition root. The build runs no Dagger processor: each area registers, for its component
 * interface, a function that builds the component for a screen (Activity, Fragment or View); the
 * component's inject methods run the checked-in MembersInjectors with objects from the Factories.
 */
object CommonInjector {

    private val componentProvider = ComponentProvider()

    lateinit var commonComponent: CommonComponent
        private set

    /** Called by the Application when it starts. */
    fun init(context: Context) {
        commonComponent = CommonComponent(context.applicationContext)
    }

    fun getComponentProvider(): ComponentProvider = componentProvider

    private val calendarPageBus by lazy { CalendarPageBus() }

    fun component(view: View): ViewComponent = ViewComponent()

    /** Hands views the app-wide objects they inject. */
    class ViewComponent internal constructor() {
        fun inject(content: MonthCalendarBottomSheetContent) {
            content.userDetails = commonComponent.userDetails
            content.dateFormatter = commonComponent.dateFormatter
            content.clubFeatures = ClubFeatures(VelratoAppBase.prefs)
            content.calendarPageBus = calendarPageBus
        }

        fun inject(page: CalendarPageFragment) {
            page.calendarPageBus = calendarPageBus
        }
    }

    class ComponentProvider {
        private val builders = mutableMapOf<KClass<*>, (Any) -> Any>()

        fun <T : Any> register(type: KClass<T>, builder: (Any) -> T) {
            builders[type] = builder
        }

        fun <T : Any> getActivityComponent(type: KClass<T>, activity: Activity): T = build(type, activity)

        fun <T : Any> getFragmentComponent(type: KClass<T>, fragment: Fragment): T = build(type, fragment)

        fun <T : Any> getViewComponent(type: KClass<T>, view: View): T = build(type, view)

        @Suppress("UNCHECKED_CAST")
        private fun <T : Any> build(type: KClass<T>, host: Any): T {
            val builder = builders[type] ?: throw IllegalStateException("No component registered for ${type.qualifiedName}")
            return builder(host) as T
        }
    }
}
