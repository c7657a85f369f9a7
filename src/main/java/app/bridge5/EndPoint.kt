/*
 * Contract for reporting connection readiness and running a request into JSON.
 */
package app.bridge5

import app.http.RequestSpec
import org.json.JSONObject

interface EndPoint {

    val isConnected: Boolean

    fun execute(request: RequestSpec): JSONObject
}
