/*
 * Checks a request's URL and HTTP method against the configured secured endpoint entries.
 */
package akamai.bot

import app.endpoint.EndpointsSecurity
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import net.jalvovia.HttpMethod

class EndpointMatcher(private val securityEndpointsSecurity: List<Map<String, Any?>>) {
    fun matches(url: String, method: HttpMethod): Boolean {
        val parsedUrl = url.toHttpUrlOrNull()
        val endpointUrl = parsedUrl?.toUrl()?.path ?: ""
        val queryNames = parsedUrl?.queryParameterNames ?: setOf()
        val secEndpoints = securityEndpointsSecurity.map { EndpointsSecurity(it) }

        // An entry matches when its endpoint regex matches the whole path, its method equals
        // method.name, and all of its query names are present. An unparsable URL gives an empty
        // path and no query names. A null endpoint becomes an empty pattern.
        return secEndpoints.any { source ->
            Regex(source.endpoint.orEmpty()).matches(endpointUrl) && method.name == source.method
                    && source.queryParams.all { queryName ->
                queryNames.contains(queryName)
            }
        }
    }
}
