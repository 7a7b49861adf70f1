package velrato.android.common.data

import android.database.Cursor
import velrato.android.common.data.api.jsonModel.JsonModel

/** Base of the mappers between the backend's JSON models, the database rows and the app's models. */
abstract class Mapper {

    interface JsonModelMapper<J : JsonModel, M> {
        fun fromJsonModel(jsonModel: J): M

        fun fromJsonModels(jsonModels: List<J>): List<M>
    }

    /** Reads one model from the cursor's current row. */
    interface CursorMapper<T> {
        fun fromCursor(cursor: Cursor): T
    }

    /** Marks a mapper whose models are written to the database as ContentValues. */
    interface ContentValuesMapper<T>
}
