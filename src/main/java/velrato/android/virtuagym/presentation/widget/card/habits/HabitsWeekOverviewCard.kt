/*
 * Card that hosts a HabitsWeekOverviewWidget and acts as the View of
 * HabitsWeekOverviewCardPresenter. initView builds the widget, registers the card as the
 * presenter's view, and sets the title and action button from string resources. onStart asks the
 * presenter to load habit data.
 */
package velrato.android.virtuagym.presentation.widget.card.habits

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.internal.StabilityInferred
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.extensions.formatAsTitle
import velrato.android.common.presentation.widget.contentwidget.ContentBaseWidget
import velrato.android.features.habits.domain.HabitInteractor
import velrato.android.features.habits.presentation.navigation.NavigatorHabits
import velrato.android.features.habits.presentation.widget.habitsweekoverview.view.HabitsWeekOverviewWidget
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.card.habits.presenter.HabitsWeekOverviewCardPresenter
import javax.inject.Inject

@StabilityInferred(parameters = 0)
class HabitsWeekOverviewCard(context: Context, attrs: AttributeSet) : ContentBaseWidget(context, attrs), HabitsWeekOverviewCardPresenter.View {
    @Inject
    lateinit var presenter: HabitsWeekOverviewCardPresenter
    @Inject
    lateinit var navigator: NavigatorHabits
    @Inject
    lateinit var habitInteractor: HabitInteractor
    @Inject
    lateinit var userDetails: UserDetails
    @Inject
    lateinit var clubFeatures: ClubFeatures
    /**
     * Null until initView creates and sets up the widget, which then also becomes the card's
     * content view.
     */
    var widget: HabitsWeekOverviewWidget? = null

    override fun inject() {
        Injector.viewComponent(this).injectHabitsWeekOverviewCard(this)
    }

    override fun onStart() {

        presenter.loadHabitData()
    }

    override fun initView() {
        val widget = HabitsWeekOverviewWidget(context)
        widget.setup()
        this.widget = widget
        setContentView(widget)
        showContent()

        // presenter.view must be set before the call below, because that call reaches
        // setActionButton through presenter.view.
        presenter.view = this
        setCardTitle(presenter.resourceRetriever.getString(2131952994).formatAsTitle())

        presenter.view.setActionButton(
            presenter.resourceRetriever.getString(2131953497)
        ) { presenter.onCtaClick() }
    }

    /**
     * All three checks must pass: the club has habits, the interactor enables habits for the
     * current user id (converted to Long), and the user details report habits as available.
     */
    override fun shouldShow(): Boolean =
        clubFeatures.hasHabits() && habitInteractor.isEnabledForUser(userDetails.getUserId().toLong()) && userDetails.isHabitsAvailable()

    override fun setCardTitle(title: String) {
        setTitle(title)
    }

    /**
     * Opens the habit library directly through the navigator, without going through the presenter.
     */
    fun onAddHabitClicked() = navigator.openHabitLibrary()

}
