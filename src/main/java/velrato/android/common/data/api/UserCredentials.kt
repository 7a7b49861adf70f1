/*
 * Username and password from preferences, sent for the password token grant.
 */
package velrato.android.common.data.api

data class UserCredentials(val username: String, val password: String)
