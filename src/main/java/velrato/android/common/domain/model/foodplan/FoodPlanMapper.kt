/*
 * Builds a FoodPlan from the cursor's current row, reading each food plan table column by name
 * through CursorHelper.
 */
package velrato.android.common.domain.model.foodplan

import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.domain.db.foodplan.FoodPlanTable
import javax.inject.Inject

class FoodPlanMapper @Inject constructor() : Mapper(), Mapper.CursorMapper<FoodPlan> {
    /**
     * The cursor is not moved here; a null remote id stays null, while a null name becomes an
     * empty string.
     */
    override fun fromCursor(cursor: Cursor) = FoodPlan(
        id = CursorHelper.getLong(cursor, FoodPlanTable.ID),
        remoteId = CursorHelper.getNullableLong(cursor, FoodPlanTable.REMOTE_ID),
        name = CursorHelper.getString(cursor, FoodPlanTable.NAME).orEmpty(),
        isDirty = CursorHelper.getBoolean(cursor, FoodPlanTable.DIRTY),
        timestamp = CursorHelper.getLong(cursor, FoodPlanTable.TIMESTAMP),
    )
}
