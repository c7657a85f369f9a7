/*
 * Calls the given callback when a response has status 403 and a header key named AkamaiGHost.
 */
package akamai.bot

import http.Response

class AkamaiBlockDetector {
    fun checkResponse(response: Response, onError: () -> Unit) {
        val headers = response.headers
        if (response.code == 403 && headers.keys.contains("AkamaiGHost")) {
            onError()
        }
    }

    companion object
}
