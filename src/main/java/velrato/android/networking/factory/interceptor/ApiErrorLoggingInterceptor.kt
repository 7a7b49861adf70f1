/*
 * Watches each response and, for non-2xx ones whose URL is not ignored, builds a report and gives
 * it to Logger as a log line and as an ApiErrorException. The URL becomes a path with GUID and
 * numeric segments replaced by placeholders. The raw values, method, status, summarized request
 * body, masked headers and response body fields go into one userInfo map. The response is passed
 * back unchanged, and a failure while building the report is logged, not thrown.
 */
package velrato.android.networking.factory.interceptor

import velrato.android.logging.Logger
import java.nio.charset.StandardCharsets
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

/**
 * Interceptor that logs failed API requests (HTTP error responses) to the logger.
 */
internal class ApiErrorLoggingInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)

        if (!response.isSuccessful) { // Successful responses return a 2xx HTTP status code
            // Checks if we need to return early
            val urlString = request.url.toString()
            // Matching is a case-insensitive substring test on the whole URL, query included, so
            // any longer path containing an entry is skipped too.
            if (ignoredPaths.any { urlString.contains(it, true) }) {
                return response
            }

            val statusCode = response.code
            val headers = request.headers

            try {
                // Only the text before the first "?" is kept, and the known host prefixes are
                // stripped, leaving a relative path.
                var urlRequestString = urlString.split("?").first()
                urlRequestString = urlRequestString.replace("https://api.vendor.example/", "")
                    .replace("https://services.vendor.example/", "")
                    .replace("https://gateway.services.vendor.example/", "")
                    .replace("https://development.dev-services.vendor.example/", "")
                    .replace("https://gateway.dev-services.vendor.example/", "")

                val userInfo = mutableMapOf<String, Any>()

                // The first alternative is a slash plus a standard 8-4-4-4-12 hex GUID; GUIDs are
                // replaced first so their digits are gone before the numeric pass.
                val urlRegex = Regex("/[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}|[0-9a-fA-F]{8,10}-[0-9a-fA-F]{14}-[0-9a-fA-F]{8}")
                urlRequestString = replaceMatches(urlRequestString, urlRegex, userInfo, "guid")

                // Example: "v1/users/123/orders/45" becomes "v1/users/<id>/orders/<id>", and
                // userInfo gets url_id_0 = "/123" and url_id_1 = "/45".
                val numericRegex = Regex("/[0-9]{1,}")
                urlRequestString = replaceMatches(urlRequestString, numericRegex, userInfo, "id")

                // These keys are set before the response body is merged in, so same-named response
                // fields cannot overwrite them.
                userInfo["url"] = urlString
                userInfo["statusCode"] = statusCode
                userInfo["httpMethod"] = request.method

                val requestBody = request.body
                if (requestBody != null) {
                    try {
                        val buffer = Buffer()
                        requestBody.writeTo(buffer)
                        val charset = StandardCharsets.UTF_8
                        val bodyString = buffer.readString(buffer.size, charset)
                        if (bodyString.isNotEmpty()) {
                            try {
                                val json = org.json.JSONObject(bodyString)
                                val summarized = summarizeJson(json)
                                userInfo["httpBody"] = summarized.toString()
                            } catch (e: org.json.JSONException) {
                                userInfo["httpBody"] = bodyString
                            }
                        }
                    } catch (readError: Exception) {
                    }
                }

                val requestHeaders = mutableMapOf<String, String>()
                for (name in headers.names()) {
                    // Authorization is matched case-insensitively and its value is replaced by
                    // "hidden"; other headers fall back to an empty string when no value is
                    // returned.
                    if (name.equals("Authorization", ignoreCase = true)) {
                        requestHeaders[name] = "hidden"
                    } else {
                        requestHeaders[name] = headers[name] ?: ""
                    }
                }
                userInfo["allHTTPHeaderFields"] = requestHeaders

                val responseBody = response.body
                if (responseBody != null) {
                    try {
                        val source = responseBody.source()
                        // Requesting Long.MAX_VALUE buffers the whole body, and reading from a
                        // clone leaves the original buffer intact, so the caller can still consume
                        // the body.
                        source.request(Long.MAX_VALUE)
                        val buffer = source.buffer.clone()
                        val charset = StandardCharsets.UTF_8
                        val bodyString = buffer.readString(buffer.size, charset)
                        if (bodyString.isNotEmpty()) {
                            try {
                                val json = org.json.JSONObject(bodyString)
                                for (key in json.keys()) {
                                    if (!userInfo.containsKey(key)) {
                                        userInfo[key] = json.get(key)
                                    }
                                }
                                
                                // Overwrites any "statusmessage" field copied from the body just
                                // above; it is empty when no known key holds a non-empty string.
                                userInfo["statusmessage"] = getErrorMessage(json)
                            } catch (e: org.json.JSONException) {
                                userInfo["responseString"] = bodyString
                            }
                        }
                    } catch (readError: Exception) {
                        userInfo["responseError"] = "Failed to read response body: ${readError.message}"
                    }
                }

                Logger.log("@@@@@@@@@@@@@@@@@@@@@ $statusCode: $urlRequestString, $userInfo @@@@@@@@@@@@@@@@@@@@@", "ApiErrorLogging")
                val exceptionMessage = "API Error: $urlRequestString (Code: 146) - UserInfo: $userInfo"
                Logger.logException(ApiErrorException(exceptionMessage))
            } catch (exception: Exception) {
                // Failures while building the report end here, so they do not stop the response
                // from being returned.
                Logger.logException(exception)
            }
        }
        return response
    }

    private companion object {
        val ignoredPaths = setOf("user/current", "v0/food/daily_percentages", "/system-settings", "/mobile-sync-status")

        /**
         * Returns the value of the first key in possibleKeys that holds a non-empty string, else
         * an empty string; {"message": "", "error": "Bad id"} gives "Bad id".
         */
        fun getErrorMessage(json: org.json.JSONObject): String {
            val possibleKeys = listOf("message", "error", "status_message", "statusMessage", "error_message")
            for (key in possibleKeys) {
                if (json.has(key)) {
                    val value = json.get(key)
                    if (value is String && value.isNotEmpty()) {
                        return value
                    }
                }
            }
            return ""
        }

        /**
         * Copies the object and recurses into nested objects. Any array longer than 5 becomes
         * {"count": n, "sample": first three items}, so a 40-item array gives count 40 with items
         * 0 to 2. Smaller arrays, and anything inside arrays, are kept as they are.
         */
        fun summarizeJson(json: org.json.JSONObject): org.json.JSONObject {
            val maxArrayItemsToInclude = 5
            val result = org.json.JSONObject()
            
            for (key in json.keys()) {
                val value = json.get(key)
                
                when (value) {
                    is org.json.JSONArray -> {
                        if (value.length() > maxArrayItemsToInclude) {
                            val summary = org.json.JSONObject()
                            summary.put("count", value.length())
                            
                            val sample = org.json.JSONArray()
                            for (i in 0 until minOf(3, value.length())) {
                                sample.put(value.get(i))
                            }
                            summary.put("sample", sample)
                            
                            result.put(key, summary)
                        } else {
                            result.put(key, value)
                        }
                    }
                    is org.json.JSONObject -> {
                        result.put(key, summarizeJson(value))
                    }
                    else -> {
                        result.put(key, value)
                    }
                }
            }
            
            return result
        }

        /**
         * Stores each match as url_<idPrefix>_<n> and replaces the first remaining occurrence of
         * its text with "/<idPrefix>". Matches come from the input before any replacement, and the
         * placeholders are never matched by either pattern.
         */
        fun replaceMatches(input: String, regex: Regex, userInfo: MutableMap<String, Any>, idPrefix: String): String {
            var result = input
            var index = 0
            val matches = regex.findAll(result)
            for (match in matches) {
                val matchString = match.value
                userInfo["url_${idPrefix}_$index"] = matchString
                val placeholder = "/<$idPrefix>"
                val matchRange = result.indexOf(matchString)
                if (matchRange >= 0) {
                    result = result.replaceRange(matchRange, matchRange + matchString.length, placeholder)
                }
                index++
            }
            return result
        }
    }
}
