/*
 * Exception type whose message describes a failed API call.
 */
package velrato.android.networking.factory.interceptor

internal class ApiErrorException(message: String): Exception(message)
