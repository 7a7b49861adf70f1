package velrato.android.virtuagym.presentation.screen.workout.browser.main.presenter

/**
 * Filter type that can be used to filter out activities already planned.
 */
enum class PreviouslyPlannedFilterType(val id: Long) {
    /**
     * Each filter carries a fixed id apart from its ordinal, so reordering constants keeps ids.
     */
    ALL(1L),
    PREVIOUSLY_PLANNED(2L)
}
