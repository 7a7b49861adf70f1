package velrato.android.common.data

import velrato.android.common.data.api.jsonModel.JsonModel

/** Base of the mappers between the backend's JSON models and the app's models. */
abstract class Mapper {

    interface JsonModelMapper<J : JsonModel, M> {
        fun fromJsonModel(jsonModel: J): M

        fun fromJsonModels(jsonModels: List<J>): List<M>
    }
}
