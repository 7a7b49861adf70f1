package velrato.android.virtuagym.presentation.widget.card.habits

import android.os.Bundle
import velrato.android.common.R
import velrato.android.common.presentation.base.BaseActivity

/** Hosts the habits week card, as the home screen's card list does. */
class HabitsWeekOverviewCardActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_habits_week_overview_card)
    }
}
