/*
 * Renders a list of progress metric cards and section dividers inside a scrolling container, with
 * a spinner for picking the time frame. The injected presenter drives it: onResume fills the
 * spinner from the presenter's time frame selector and calls loadData, and the presenter pushes
 * items back through showItems. showItems reuses existing ProgressCard views in order, creates
 * more if needed and removes leftovers. Presenter subscriptions are dropped in onPause and data is
 * reloaded on every resume. The lifecycle order matters because onViewCreated sets presenter.view,
 * which onResume then reads.
 */
package velrato.android.features.progress.presentation.screen.overview.metrics.view

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.children
import androidx.fragment.app.Fragment
import velrato.android.features.progress.databinding.FragmentProgressMetricsBinding
import velrato.android.features.progress.databinding.ViewHolderSectionDividerBinding
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.extensions.getNavigationBarHeight
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.injection.CommonInjector
import velrato.android.features.progress.injection.ProgressFragmentComponent
import velrato.android.features.progress.presentation.screen.overview.metrics.presenter.ProgressMetricsPresenter
import velrato.android.features.progress.presentation.widget.card.view.ProgressCard
import javax.inject.Inject
import kotlin.LazyThreadSafetyMode

@StabilityInferred(parameters = 0)
open class ProgressMetricsFragment : Fragment(), ProgressMetricsPresenter.View {

    @Inject lateinit var presenter: ProgressMetricsPresenter
    @Inject lateinit var accentColor: AccentColor

    /**
     * Created once per fragment instance and only touched on the main thread, so the same view
     * tree is returned again if the view is recreated.
     */
    private val binding: FragmentProgressMetricsBinding by lazy(LazyThreadSafetyMode.NONE) {
        FragmentProgressMetricsBinding.inflate(layoutInflater)
    }

    /**
     * Holds the layout's own bottom padding, captured the first time so the navigation bar inset
     * is not added twice.
     */
    private var baseScrollPaddingBottom: Int? = null

    override fun showItems(listItems: List<ListItem>) {

        val container = binding.cardContainer

        // Cards already in the layout are handed out in order to the metric items, first come
        // first served.
        val existingCards = mutableListOf<ProgressCard>()

        // Iterates over a copy of the children so removing views does not disturb the loop.
        for (child in container.children.toList()) {
            if (child is ProgressCard) {
                existingCards.add(child)
            } else {
                container.removeView(child)
            }
        }

        listItems.forEachIndexed { index, listItem ->
            when (listItem) {
                is ProgressMetricListItem -> {
                    // For example, with three cards in place and two metric items, the first two
                    // cards are reused and the third is removed after the loop.
                    if (existingCards.isNotEmpty()) {
                        // Reuse a card that is already in the layout
                        val progressCard = existingCards[0]
                        progressCard.setType(listItem.metricType)
                        // When the argument is absent the cast gives null, so the card gets no
                        // prefilled date.
                        progressCard.setPrefilledDate(arguments?.getSerializable("extra_selected_date") as Timestamp?)
                        progressCard.refresh()
                        existingCards.removeAt(0)
                    } else {
                        val progressCard = ProgressCard(requireContext())
                        container.addView(progressCard)
                        progressCard.setType(listItem.metricType)
                        progressCard.setPrefilledDate(arguments?.getSerializable("extra_selected_date") as Timestamp?)
                        // A new card refreshes only after it has been attached and laid out, while
                        // a reused card refreshes at once.
                        progressCard.post { progressCard.refresh() }
                    }
                }
                is ProgressMetricDividerListItem -> {
                    // Indices of every non-card child are gathered first, so at most one divider
                    // is in the container after this step.
                    val viewsToRemove = mutableListOf<Int>()

                    for (i in 0 until container.childCount) {
                        val child = container.getChildAt(i)
                        if (child !is ProgressCard) {
                            viewsToRemove.add(i)
                        }
                    }

                    // Removing from the highest index down keeps the remaining collected indices
                    // valid.
                    viewsToRemove.asReversed().forEach {
                        container.removeViewAt(it)
                    }

                    val divider by lazy(LazyThreadSafetyMode.NONE) {
                        ViewHolderSectionDividerBinding.inflate(
                            LayoutInflater.from(container.context),
                            container,
                            false,
                        )
                    }

                    divider.sectionTitle.setText(2131952263)
                    divider.root.setPadding(
                        0,
                        resources.getDimensionPixelSize(com.velrato.android.common.ui.R.dimen.spacing_l),
                        0,
                        resources.getDimensionPixelSize(com.velrato.android.common.ui.R.dimen.spacing_m),
                    )
                    // Inserted at the item's position in the list, so the divider lands between
                    // the cards it separates.
                    container.addView(divider.root, index)
                }
            }
        }

        // Removes cards that no metric item claimed.
        existingCards.forEach { container.removeView(it) }

        // Posted so the presenter is notified only after the container has laid out the new
        // children.
        container.post { presenter.onItemsShown() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection must run before any lifecycle method reads presenter or accentColor.
        CommonInjector.getComponentProvider().getFragmentComponent(ProgressFragmentComponent::class, this).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun onPause() {
        super.onPause()

        // Stops presenter subscriptions, and onResume starts a fresh load.
        presenter.subscriptionHandler.unsubscribe()
        for (child in binding.cardContainer.children) {
            if (child is ProgressCard) {
                // Cards hold nothing that has to be released on pause
            }
        }
    }

    override fun onResume() {
        super.onResume()

        val fragment = presenter.view as ProgressMetricsFragment
        // The adapter and selection are rebuilt on each resume from the selector's current state.
        val timeFrames = presenter.timeFrameSelector.getTimeFrames()
        val selectedIndex = presenter.timeFrameSelector.getSelectedIndex()
        fragment.binding.timeframeSpinner.adapter = ArrayAdapter(fragment.requireContext(), 2131558896, timeFrames)
        fragment.binding.timeframeSpinner.setSelection(selectedIndex)
        fragment.binding.timeframeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val fragmentPresenter = fragment.presenter
                // Only reload when the user picked another time frame
                if (fragmentPresenter.timeFrameSelector.getSelectedIndex() != position) {
                    fragmentPresenter.timeFrameSelector.setSelectedIndex(position)
                    fragmentPresenter.loadData()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        presenter.loadData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The visible button only opens the spinner's dropdown.
        binding.timeframeButton.setOnClickListener {
            binding.timeframeSpinner.performClick()
        }

        val spinnerBackground: Drawable = binding.timeframeSpinner.background
        val accentColors = accentColor.getColor()
        // Tints the spinner background with the injected accent color.
        spinnerBackground.setColorFilter(accentColors, PorterDuff.Mode.SRC_ATOP)

        // No listener is active until onResume installs one.
        binding.timeframeSpinner.onItemSelectedListener = null

        val nestedScrollView = binding.scrollView
        // For example, base padding 16 and a 48 pixel inset give 64, and a later call still gives
        // 64 rather than 112.
        val paddingBottom = baseScrollPaddingBottom ?: nestedScrollView.paddingBottom.also { baseScrollPaddingBottom = it }
        val navigationBarInset = requireContext().getNavigationBarHeight()
        nestedScrollView.setPadding(
            nestedScrollView.paddingLeft,
            nestedScrollView.paddingTop,
            nestedScrollView.paddingRight,
            paddingBottom + navigationBarInset,
        )

        // onResume casts this back to the fragment, so it must be set first.
        presenter.view = this
    }

    companion object
}
