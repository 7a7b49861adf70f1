/*
 * Hosts a paged month calendar in a bottom-sheet body and lets the user pick either one date or a
 * from/until range. `bindSetup` must run before anything else: it stores the options, points a
 * `ViewPager2` at the selected month and registers a page callback that keeps the title, arrow
 * buttons and tap mode current. Day taps from `CalendarPagerAdapter` go to `pickDate`, which
 * updates `fromDate`/`untilDate`, posts them on `calendarPageBus` and reports through `Listener`.
 * The shared `isInteractive` flag decides whether a range tap sets the start or the end, and the
 * validators swap the action button for an error message while a range breaks its limits.
 */
package velrato.android.common.presentation.widget.bottomsheet.monthcalendar

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.widget.ViewPager2
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.extensions.getStringWithArgs
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.invisible
import velrato.android.common.extensions.visible
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar._page.CalendarPageBus
import velrato.android.features.common.R
import velrato.android.features.common.databinding.MonthCalendarBottomSheetContentBinding
import java.util.Calendar
import javax.inject.Inject
import kotlin.math.abs

/**
 * The bus and formatter are injected after `setupListeners` runs in `init`, which works because
 * the listeners read the bus only when clicked.
 */
class MonthCalendarBottomSheetContent(context: Context) : FrameLayout(context) {
    private var setup: MonthCalendarSetup? = null
    private lateinit var adapter: CalendarPagerAdapter
    private var sheetCallbacks: Listener? = null
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var dateFormatter: DateFormatter
    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var calendarPageBus: CalendarPageBus
    /**
     * Set by `bindSetup` and used to build the pager adapter.
     */
    lateinit var fragmentManager: FragmentManager
    lateinit var lifecycle: Lifecycle
    /**
     * Inflated without a parent; `init` attaches its root to this layout.
     */
    private val binding = MonthCalendarBottomSheetContentBinding.inflate(LayoutInflater.from(context))
    private lateinit var fromDate: Timestamp
    private lateinit var untilDate: Timestamp
    /**
     * Largest allowed range in weeks, checked by `validateMaxSpan` as `maxSpan * 7` days.
     */
    private var maxSpan: Int? = null
    private var isRangeMode = false
    /**
     * In range mode, true means the next tap sets `fromDate` and false means it sets `untilDate`;
     * the from and until buttons switch it.
     */
    private var isInteractive = true
    private var buttonTextResId: Int = R.string.done
    private var subtitleResId: Int? = null
    private var subtitle: String? = null
    /**
     * `minDays` and `maxDays` are inclusive day-count limits for a range; null leaves that side
     * unchecked.
     */
    private var minDays: Int? = null
    private var maxDays: Int? = null
    /**
     * Null falls back to `R.color.accent_primary` and the stock selected-button drawable.
     */
    private var accentColor: Int? = null
    /**
     * Kept so a later `bindSetup` can unregister the previous callback.
     */
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    init {
        addView(binding.root)
        setupListeners()
        CommonInjector.component(this).inject(this)
    }

    private fun setMonthTitle(currentMonth: Timestamp) {
        binding.monthTitle.text = dateFormatter.formatTitle(currentMonth, DateFormatter.DateFormat._JANUARY, true)
    }

    fun bindSetup(
        setup: MonthCalendarSetup,
        lifecycle: Lifecycle,
        manager: FragmentManager?,
        callbacks: Listener?,
        isRangeMode: Boolean,
        maxSpan: Int?,
        buttonTextResId: Int,
        subtitleResId: Int?,
        subtitle: String?,
        minDays: Int?,
        maxDays: Int?,
        accentColor: Int?
    ) {
        this.setup = setup
        this.sheetCallbacks = callbacks
        this.fromDate = setup.selectedDate
        this.untilDate = this.fromDate
        this.isRangeMode = isRangeMode
        this.maxSpan = maxSpan
        // A null manager throws `NullPointerException` here.
        this.fragmentManager = manager!!
        this.lifecycle = lifecycle
        this.buttonTextResId = buttonTextResId
        this.subtitleResId = subtitleResId
        this.subtitle = subtitle
        this.minDays = minDays
        this.maxDays = maxDays
        this.maxSpan = maxSpan
        this.accentColor = accentColor
        // The adapter is built only on the first bind; later binds reuse it, keeping the first
        // setup, and only replace its listener.
        if (!::adapter.isInitialized) {
            adapter = CalendarPagerAdapter(fragmentManager, this.lifecycle, this.setup!!)
        }

        setup.let {
            adapter.listener = object : CalendarPagerAdapter.Listener {
                override fun onDateClicked(date: Timestamp) = pickDate(date)
            }
            binding.viewPager.adapter = adapter

            // Month offset between the current month and the selected date
            val targetDate = it.selectedDate
            val today = Timestamp.Factory.toCalendar(Timestamp.Factory.now().startOfMonth())
            val currentMonth = today.get(Calendar.MONTH)
            val currentYear = today.get(Calendar.YEAR)

            val targetCalendar = Timestamp.Factory.toCalendar(targetDate)
            val targetMonth = targetCalendar.get(Calendar.MONTH)
            // Holds the absolute year difference, not a year.
            val targetYear = abs(currentYear - targetCalendar.get(Calendar.YEAR))

            // Counts in whole months from the adapter's centre page, which stands for the current
            // month. Before: current month index 2, target month 10 a year earlier gives -(12 - 10
            // + 2) = -4. After: current 10, target 1 next year gives 12 - 10 + 1 = 3. A target
            // inside the current month is not earlier than its first moment, so it takes the
            // second branch and yields 0.
            val offset = if (targetCalendar.timeInMillis < today.timeInMillis) {
                ((targetYear * 12 - targetMonth + currentMonth) * -1)
            } else {
                (targetYear * 12 - currentMonth + targetMonth)
            }
            val targetPosition = adapter.centerPosition + offset
            binding.viewPager.setCurrentItem(targetPosition, false)

            // Without this, each bind would stack another callback on the pager.
            pageChangeCallback?.let { binding.viewPager.unregisterOnPageChangeCallback(it) }
            pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
                // The arrow buttons are hidden at `minDate`/`maxDate`, so swipes past them are
                // blocked here.
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    // Snap back when scrolling towards a month whose navigation button is hidden
                    val previousPageBlocked = binding.previousMonthButton.visibility != View.VISIBLE && position < binding.viewPager.currentItem
                    val nextPageBlocked = binding.nextMonthButton.visibility != View.VISIBLE && position >= binding.viewPager.currentItem && positionOffset > 0
                    if (previousPageBlocked || nextPageBlocked) {
                        // Input is switched off so the snap back is not fought by the ongoing
                        // drag; it returns after 200 ms.
                        binding.viewPager.isUserInputEnabled = false
                        binding.viewPager.setCurrentItem(binding.viewPager.currentItem, false)
                        binding.viewPager.postDelayed(
                            {
                                binding.viewPager.isUserInputEnabled = true
                            },
                            200
                        )
                    }
                }

                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // The month is rebuilt from the current time plus the page distance from the
                    // centre, matching how the initial offset was worked out.
                    val monthDiff = position - adapter.centerPosition
                    val cal = Calendar.getInstance()
                    cal.add(Calendar.MONTH, monthDiff)
                    val newSelectedMonth = Timestamp.Factory.fromMillis(cal.timeInMillis)

                    setMonthTitle(newSelectedMonth)

                    updateNavigationButtons(newSelectedMonth)
                    // Re-posts the from/until mode so the page now showing follows it.
                    calendarPageBus.postInteractive(isInteractive)
                    adapter.isInteractive = isInteractive
                }
            }
            binding.viewPager.registerOnPageChangeCallback(pageChangeCallback!!)
        }
        // Runs again now that `setup` is set, so the arrow buttons reflect the selected month.
        setupListeners()
        val hideWeeks = setup?.hideWeeks ?: false

        // The display-option row is hidden when weeks are hidden or the club feature disables it.
        if (hideWeeks) {
            binding.displayOptionLabel.gone()
            binding.displayOptionContainer.gone()
        } else if (clubFeatures.isDisplayOptionDisabled()) {
            binding.displayOptionLabel.gone()
            binding.displayOptionContainer.gone()
        }

        // The club-option row is hidden when weeks are hidden or the club feature is not enabled.
        if (hideWeeks) {
            binding.clubOptionLabel.gone()
            binding.clubOptionContainer.gone()
        } else if (!clubFeatures.isClubOptionEnabled()) {
            binding.clubOptionLabel.gone()
            binding.clubOptionContainer.gone()
        }

        // The action button is shown and wired only when weeks are hidden. `validateDayRange` runs
        // only when the span check passes, so one error at a time is shown.
        if (setup?.hideWeeks == true) {
            binding.actionButton.visible()
            binding.actionButton.text = context.getString(buttonTextResId)
            binding.actionButton.setOnClickListener {
                if (!validateMaxSpan()) {
                    validateDayRange()
                }
            }
        }

        if (isRangeMode) {
            binding.singleDateHeader.gone()
            binding.dateRangeContainer.visible()

            // Above 1.2 font scale the range layout drops both descriptive texts and shrinks the
            // title and error text to fit.
            if (resources.configuration.fontScale > 1.2) {
                (binding.descriptionText).visibility = View.GONE
                (binding.subtitleText).visibility = View.GONE

                binding.monthTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                binding.errorMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 6f)
            } else {
                (binding.descriptionText).visibility = View.VISIBLE
            }
            binding.fromDateValue.text = dateFormatter.format(fromDate, DateFormatter.DateFormat._1_JAN)
            binding.untilDateValue.text = dateFormatter.format(untilDate, DateFormatter.DateFormat._1_JAN)
            updateButtonStyles(true)
        }

        setMonthTitle(setup.selectedDate)

        // Keeps the subtitles from reappearing below when the large-font range layout hid them.
        val largeFontRange = isRangeMode && resources.configuration.fontScale > 1.2
        subtitleResId?.let {
            val sub = resources.getString(it)
            (binding.descriptionText).text = sub
            if (!largeFontRange) (binding.descriptionText).visible()
        }

        this.subtitle?.let {
            (binding.subtitleText).text = it
            if (!largeFontRange) (binding.subtitleText).visible()
        }
    }

    /**
     * Builds a rounded box with a 2 dp stroke in `color` over a transparent fill. The corner
     * radius is 16 dp cut to whole pixels.
     */
    private fun createSelectedBackground(color: Int): android.graphics.drawable.LayerDrawable {
        val borderDrawable = android.graphics.drawable.GradientDrawable().apply {
            shape = android.graphics.drawable.GradientDrawable.RECTANGLE
            setColor(android.graphics.Color.TRANSPARENT)
            setStroke((2 * resources.displayMetrics.density).toInt(), color)
            cornerRadius = (16 * resources.displayMetrics.density).toInt().toFloat()
        }
        val transparentDrawable = android.graphics.drawable.GradientDrawable().apply {
            shape = android.graphics.drawable.GradientDrawable.RECTANGLE
            setColor(android.graphics.Color.TRANSPARENT)
            cornerRadius = (16 * resources.displayMetrics.density).toInt().toFloat()
        }
        val layers = arrayOf(borderDrawable, transparentDrawable)
        val layerDrawable = android.graphics.drawable.LayerDrawable(layers)
        // The inset is in raw pixels, not dp, so the inner layer sits 2 px inside the border.
        layerDrawable.setLayerInset(1, 2, 2, 2, 2)
        return layerDrawable
    }

    /**
     * Exactly one of the two range buttons is drawn as selected in the accent colour, and the
     * other is reset to the plain background and `n_20` text.
     */
    private fun updateButtonStyles(isStartDateSelected: Boolean) {
        val color = accentColor ?: ContextCompat.getColor(context, R.color.accent_primary)

        if (isStartDateSelected) {
            if (accentColor != null) {
                binding.fromDateButton.background = createSelectedBackground(color)
            } else {
                binding.fromDateButton.setBackgroundResource(R.drawable.bg_date_button_selected)
            }
            binding.fromDateLabel.setTextColor(color)
            binding.fromDateValue.setTextColor(color)
        } else {
            binding.fromDateButton.setBackgroundResource(R.drawable.bg_date_button)
            binding.fromDateLabel.setTextColor(ContextCompat.getColor(context, R.color.n_20))
            binding.fromDateValue.setTextColor(ContextCompat.getColor(context, R.color.n_20))
        }

        if (!isStartDateSelected) {
            if (accentColor != null) {
                binding.untilDateButton.background = createSelectedBackground(color)
            } else {
                binding.untilDateButton.setBackgroundResource(R.drawable.bg_date_button_selected)
            }
            binding.untilDateLabel.setTextColor(color)
            binding.untilDateValue.setTextColor(color)
        } else {
            binding.untilDateButton.setBackgroundResource(R.drawable.bg_date_button)
            binding.untilDateLabel.setTextColor(ContextCompat.getColor(context, R.color.n_20))
            binding.untilDateValue.setTextColor(ContextCompat.getColor(context, R.color.n_20))
        }
    }

    private fun setupListeners() {
        setup?.let {
            updateNavigationButtons(it.selectedDate)
        }

        // Choosing the from button makes later taps set the start; the until button below makes
        // them set the end. Both post the mode so calendar pages follow.
        binding.fromDateButton.setOnClickListener {
            binding.fromDateButton.background = createSelectedBackground(accentColor ?: ContextCompat.getColor(context, R.color.accent_primary))
            binding.fromDateLabel.setTextColor(accentColor ?: ContextCompat.getColor(context, R.color.accent_primary))
            binding.fromDateValue.setTextColor(accentColor ?: ContextCompat.getColor(context, R.color.accent_primary))
            isInteractive = true
            calendarPageBus.postInteractive(isInteractive)
            updateButtonStyles(true)
        }

        binding.untilDateButton.setOnClickListener {
            binding.untilDateButton.background = createSelectedBackground(accentColor ?: ContextCompat.getColor(context, R.color.accent_primary))
            binding.untilDateLabel.setTextColor(accentColor ?: ContextCompat.getColor(context, R.color.accent_primary))
            binding.untilDateValue.setTextColor(accentColor ?: ContextCompat.getColor(context, R.color.accent_primary))
            isInteractive = false
            calendarPageBus.postInteractive(isInteractive)
            updateButtonStyles(false)
        }

        binding.actionButton.isBrandAware = true
    }

    /**
     * The previous arrow hides once the shown month starts on or before `minDate`, and the next
     * arrow hides once it ends on or after `maxDate`. A null limit keeps that arrow visible.
     */
    private fun updateNavigationButtons(position: Timestamp) {
        setup?.let {
            val pos = position.startOfMonth()
            val minDate = it.minDate
            if (minDate != null && (pos.isBefore(minDate) || pos.isSameDay(minDate))) {
                // The listener is cleared when hiding, so the `hasOnClickListeners` check re-adds
                // it when the arrow shows again and never stacks a second one.
                binding.previousMonthButton.setOnClickListener(null)
                binding.previousMonthButton.invisible()
            } else {
                binding.previousMonthButton.visible()
                if (!binding.previousMonthButton.hasOnClickListeners()) {
                    binding.previousMonthButton.setOnClickListener { previousPage() }
                }
            }
        }

        setup?.let {
            val pos = position.endOfMonth()
            val maxDate = it.maxDate
            if (maxDate != null && (pos.isAfter(maxDate) || pos.isSameDay(maxDate))) {
                binding.nextMonthButton.setOnClickListener(null)
                binding.nextMonthButton.invisible()
            } else {
                binding.nextMonthButton.visible()
                if (!binding.nextMonthButton.hasOnClickListeners()) {
                    binding.nextMonthButton.setOnClickListener { nextPage() }
                }
            }
        }
    }

    /**
     * Moves one page with animation; `onPageSelected` then updates the title and arrows.
     */
    private fun nextPage() {
        binding.viewPager.setCurrentItem(binding.viewPager.currentItem + 1, true)
    }

    private fun previousPage() {
        binding.viewPager.setCurrentItem(binding.viewPager.currentItem - 1, true)
    }

    /**
     * Returns true when the range breaks a limit and the error is showing, false when neither
     * limit is set or the range fits.
     */
    fun validateDayRange(): Boolean {
        if (minDays == null && maxDays == null) {
            return false
        }

        // Adds 1 so both end days count. With `minDays` 3 and a `daysBetween` of 1, the range is 2
        // and fails.
        val dayRange = fromDate.daysBetween(untilDate) + 1
        return if ((maxDays != null && dayRange > maxDays!!) || (minDays != null && dayRange < minDays!!)) {
            // The text is only set when no error is showing yet, so an error already on screen
            // keeps its message.
            if (binding.errorMessage.visibility != VISIBLE) {
                val minDaysStr = minDays.toString()
                val maxDaysStr = maxDays.toString()
                val errorMessage = context.resources.getStringWithArgs(
                    R.string.days_limit_error,
                    mapOf("min_days" to minDaysStr, "max_days" to maxDaysStr)
                )
                binding.errorMessage.text = errorMessage
                binding.errorMessage.visible()
                binding.actionButton.gone()
            }
            true
        } else {
            // Callers run this only after `validateMaxSpan` returned false, so clearing the error
            // here does not hide a span error.
            if (binding.errorMessage.visibility == VISIBLE) {
                binding.errorMessage.gone()
                binding.actionButton.visible()
            }
            false
        }
    }

    /**
     * Returns true and shows the error when the range exceeds `maxSpan` weeks. With `maxSpan` 2
     * the limit is 14, and a `daysBetween` of 15 fails. A null `maxSpan` returns false.
     */
    fun validateMaxSpan(): Boolean {
        return maxSpan?.let {
            if (fromDate.daysBetween(untilDate) > it * 7) {
                if (binding.errorMessage.visibility != VISIBLE) {
                    binding.errorMessage.text = context.getString(R.string.date_picker_max_span, context.resources.getQuantityString(R.plurals.weeks, it, it))
                    binding.errorMessage.visible()
                    binding.actionButton.gone()
                }
                true
            } else {
                if (binding.errorMessage.visibility == VISIBLE) {
                    binding.errorMessage.gone()
                    binding.actionButton.visible()
                }
                false
            }
        } ?: false
    }

    /**
     * When a new start lands after the end, the end snaps to the start and is posted, so the range
     * never runs backwards.
     */
    private fun alignUntilDate() {
        // Both guards keep these from touching the dates before `bindSetup` has set them.
        if (::fromDate.isInitialized && ::untilDate.isInitialized) {
            if (fromDate.isAfter(untilDate)) {
                untilDate = fromDate
                binding.untilDateValue.text = dateFormatter.format(untilDate, DateFormatter.DateFormat._1_JAN)
                calendarPageBus.postUntilDate(untilDate)
            }
        }
    }

    /**
     * The mirror case: an end picked before the start pulls the start back to it.
     */
    private fun alignFromDate() {
        if (::fromDate.isInitialized && ::untilDate.isInitialized) {
            if (untilDate.isBefore(fromDate)) {
                fromDate = untilDate
                binding.fromDateValue.text = dateFormatter.format(fromDate, DateFormatter.DateFormat._1_JAN)
                calendarPageBus.postFromDate(fromDate)
            }
        }
    }

    /**
     * A single date is reported at once. In range mode a tap sets the end chosen with the from and
     * until buttons, and a valid range is reported when its end is set.
     */
    private fun pickDate(date: Timestamp) {
        // Both ends are posted so the pages highlight the single date.
        if (!isRangeMode) {
            fromDate = date
            untilDate = date
            calendarPageBus.postFromDate(date)
            calendarPageBus.postUntilDate(date)
            sheetCallbacks?.onDateSelected(date)
        } else if (isInteractive) {
            fromDate = date
            binding.fromDateValue.text = dateFormatter.format(fromDate, DateFormatter.DateFormat._1_JAN)
            calendarPageBus.postFromDate(date)
            alignUntilDate()
            sheetCallbacks?.onRangePartialSelected(date)
        } else {
            untilDate = date
            binding.untilDateValue.text = dateFormatter.format(untilDate, DateFormatter.DateFormat._1_JAN)
            calendarPageBus.postUntilDate(date)
            alignFromDate()
            // Short-circuit order: the day limits are checked only when the span passes, and the
            // range is reported only when both pass.
            if (!validateMaxSpan() && !validateDayRange()) {
                sheetCallbacks?.onRangeCompleted(fromDate, untilDate)
            }
        }
    }

    /**
     * Of these, this class calls `onDateSelected` in single mode, `onRangePartialSelected` when a
     * start is tapped and `onRangeCompleted` for a valid range.
     */
    interface Listener {
        fun deviceTimestamp(): Timestamp
        fun isRangeEnabled(): Boolean
        fun onRangeSelectionCancelled(lastStart: Timestamp?)
        fun onRangePartialSelected(date: Timestamp)
        fun onRangeCompleted(dateFrom: Timestamp, dateUntil: Timestamp)
        fun onDateSelected(date: Timestamp)
    }
}
