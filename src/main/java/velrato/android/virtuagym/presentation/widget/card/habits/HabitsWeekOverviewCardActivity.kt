package velrato.android.virtuagym.presentation.widget.card.habits

import android.os.Bundle
import velrato.android.common.R
import androidx.lifecycle.lifecycleScope
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.features.habits.domain.sync.syncHabits
import kotlinx.coroutines.launch

/** Hosts the habits week card, as the home screen's card list does, once the habits are synced. */
class HabitsWeekOverviewCardActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleScope.launch {
            syncHabits()
            setContentView(R.layout.activity_habits_week_overview_card)
        }
    }
}
