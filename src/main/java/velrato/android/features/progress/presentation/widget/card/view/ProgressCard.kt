/*
 * Shows one body metric on a card: its title and the user's stored value of that metric, with a
 * unit. The host calls setType, optionally setPrefilledDate, and then refresh. refresh reads the
 * metric's definition and the user's value from the injected repositories in a coroutine tied to
 * the view's lifecycle owner. The definition drives both the conversion of the value and the unit
 * label. A missing definition or value falls back to the raw type name, the stored value or a
 * dash.
 */
package velrato.android.features.progress.presentation.widget.card.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.ExtensionsUtils
import velrato.android.common.injection.CommonInjector
import velrato.android.features.progress.R
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricRepository
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricUnitSystemConverter
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinitionRepository
import velrato.android.features.progress.injection.ProgressViewComponent
import javax.inject.Inject
import kotlinx.coroutines.launch

/** A body metric's card: its name and the user's latest value of it, in the user's unit. */
class ProgressCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    @Inject
    lateinit var bodyMetricRepository: BodyMetricRepository

    @Inject
    lateinit var bodyMetricDefinitionRepository: BodyMetricDefinitionRepository

    @Inject
    lateinit var bodyMetricUnitSystemConverter: BodyMetricUnitSystemConverter

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Set by setType and read by refresh, so calling refresh before setType throws because this
     * lateinit property is still unset.
     */
    private lateinit var type: String

    /** The date a value logged from this card is given (the day the overview was opened for), else today. */
    var prefilledDate: Timestamp? = null
        private set

    private val titleText: TextView
    private val valueText: TextView

    init {
        // Injection runs first in init so that the repositories, the converter and userDetails are
        // ready for any later refresh call.
        CommonInjector.getComponentProvider().getViewComponent(ProgressViewComponent::class, this).inject(this)
        // Inflated with attachToParent true, so the layout's views become children of this card
        // and requireViewById finds them right after.
        LayoutInflater.from(context).inflate(R.layout.view_progress_card, this, true)
        titleText = requireViewById(R.id.progress_card_title)
        valueText = requireViewById(R.id.progress_card_value)
    }

    fun setType(metricType: String) {
        type = metricType
    }

    fun setPrefilledDate(date: Timestamp?) {
        prefilledDate = date
    }

    fun refresh() {
        // Read once here, so a setType call while this load runs doesn't change which metric the
        // load shows.
        val metricType = type
        // With no lifecycle owner nothing is launched and both texts keep what they showed.
        // Otherwise the load is cancelled together with the owner's lifecycle.
        findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            val definition = bodyMetricDefinitionRepository.getBodyMetricDefinition(metricType)
            val bodyMetric = bodyMetricRepository.getBodyMetric(metricType, userDetails.userId)
            // Without a definition, the raw type string becomes the title.
            titleText.text = definition?.name ?: metricType
            valueText.text = bodyMetric?.let {
                // The converter is used only when the definition is known. Without one, the stored
                // value is shown unconverted, unit() returns "" and trim drops the trailing space,
                // so the text is just the rounded number. No stored metric at all shows "-".
                val value = definition?.let { d -> bodyMetricUnitSystemConverter.convertValue(it, d) } ?: it.value
                "${ExtensionsUtils.round(1, value)} ${unit(definition)}".trim()
            } ?: "-"
        }
    }

    /**
     * Only kg definitions depend on the user. Other units are shown as the definition names them,
     * and kg is labelled kg for metric users and lbs for everyone else.
     */
    private fun unit(definition: BodyMetricDefinition?): String = when {
        definition == null -> ""
        definition.unit != BodyMetricDefinition.UNIT_KG -> definition.unit
        userDetails.usesMetricSystem() -> context.getString(WeightUnit.KG.nameResId)
        else -> context.getString(WeightUnit.LBS.nameResId)
    }
}
