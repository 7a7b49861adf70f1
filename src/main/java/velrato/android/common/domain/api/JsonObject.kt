package velrato.android.common.domain.api

import org.json.JSONObject

/** A JSON object built up with put / putOpt. */
class JsonObject : JSONObject()
