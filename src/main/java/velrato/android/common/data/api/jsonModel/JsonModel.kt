package velrato.android.common.data.api.jsonModel

/** Marks the classes that are read from or written to the backend's JSON. */
interface JsonModel
