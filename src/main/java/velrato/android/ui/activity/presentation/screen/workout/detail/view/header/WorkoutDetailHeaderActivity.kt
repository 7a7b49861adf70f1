/*
 * Shows only the header row of a stored plan in a one-row list. The plan id comes from the intent,
 * and the retrieve interactor is built by hand with new repositories. Once loading finishes, the
 * first row is bound through the header's delegate adapter.
 */
package velrato.android.ui.activity.presentation.screen.workout.detail.view.header

import android.os.Bundle
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.launch
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailRetrieveInteractor

/** Hosts a stored plan's header item (extra_plan_definition_local_id) in a list through its delegate, as the plan's detail list did. */
class WorkoutDetailHeaderActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = RecyclerView(this).apply { layoutManager = LinearLayoutManager(context) }
        setContentView(list)
        lifecycleScope.launch {
            // Built directly, not injected; only the resource retriever comes from the common
            // component.
            val retrieve = WorkoutDetailRetrieveInteractor(PlanDefinitionRepository(), ActivityRepository(), ActivityDefinitionRepository(), CommonInjector.commonComponent.resourceRetriever)
            // A missing id defaults to 0, and an unknown plan leaves the list without an adapter.
            // The first row is always the header.
            val header = retrieve.retrieve(intent.getLongExtra("extra_plan_definition_local_id", 0))?.items?.first() ?: return@launch
            val delegate = TouchWorkoutDetailHeaderItemDelegateAdapter()
            // The adapter is set only after loading, so the list is empty until then; after that
            // it always shows one row.
            list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = 1
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = delegate.onCreateViewHolder(parent)
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = delegate.bindViewHolder(holder, header)
            }
        }
    }
}
