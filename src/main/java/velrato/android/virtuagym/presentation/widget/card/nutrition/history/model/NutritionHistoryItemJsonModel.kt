package velrato.android.virtuagym.presentation.widget.card.nutrition.history.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** One day of the nutrition history: the share of each daily goal reached, in per cent. */
@JsonClass(generateAdapter = true)
class NutritionHistoryItemJsonModel {
    @Json(name = "calories_perc")
    var caloriesPerc: Int = 0

    @Json(name = "carbs_perc")
    var carbsPerc: Int = 0

    @Json(name = "fats_perc")
    var fatsPerc: Int = 0

    @Json(name = "proteins_perc")
    var proteinsPerc: Int = 0

    var date: String = ""
}
