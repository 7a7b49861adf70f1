package jsonerrors

import com.squareup.moshi.JsonReader
import com.squareup.moshi.internal.Util

/**
 * The generated JsonAdapters gather every null and missing-property error of an object and throw them
 * together. These add Moshi's own error (com.squareup.moshi.internal.Util) to what was gathered: its
 * message where the adapter gathers messages, the exception where it gathers throwables.
 */
object JsonErrors {

    @JvmName("addMissingPropertyMessage")
    fun addMissingProperty(propertyName: String, jsonName: String, reader: JsonReader, errors: Set<String?>): Set<String> =
        errors.filterNotNull().toSet() + Util.missingProperty(propertyName, jsonName, reader).message.orEmpty()

    @JvmName("addMissingPropertyAny")
    fun addMissingProperty(propertyName: String, jsonName: String, reader: JsonReader, errors: Set<Any?>): Set<Any?> =
        errors + Util.missingProperty(propertyName, jsonName, reader).message

    @JvmName("addMissingPropertyThrowable")
    fun addMissingProperty(propertyName: String, jsonName: String, reader: JsonReader, errors: Set<Throwable>): Set<Throwable> =
        errors + Util.missingProperty(propertyName, jsonName, reader)

    @JvmName("addUnexpectedNullMessage")
    fun addUnexpectedNull(propertyName: String, jsonName: String, reader: JsonReader, errors: Set<String?>): Set<String> =
        errors.filterNotNull().toSet() + Util.unexpectedNull(propertyName, jsonName, reader).message.orEmpty()

    @JvmName("addUnexpectedNullAny")
    fun addUnexpectedNull(propertyName: String, jsonName: String, reader: JsonReader, errors: Set<Any?>): Set<Any?> =
        errors + Util.unexpectedNull(propertyName, jsonName, reader).message

    @JvmName("addUnexpectedNullThrowable")
    fun addUnexpectedNull(propertyName: String, jsonName: String, reader: JsonReader, errors: Set<Throwable>): Set<Throwable> =
        errors + Util.unexpectedNull(propertyName, jsonName, reader)
}
