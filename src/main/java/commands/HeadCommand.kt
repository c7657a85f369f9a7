/*
 * Sends an HTTP HEAD built from a CommandRequest through the endpoint and returns its JSON reply.
 */
package commands

import app.http2.request
import app.network3.NetworkCommand
import app.bridge5.EndPoint
import request.CommandRequest
import net.jalvovia.HttpMethod
import org.json.JSONObject

class HeadCommand(private val endPoint: EndPoint) : NetworkCommand() {

    override fun buildRequest(req: CommandRequest): JSONObject? {
        val httpRequest = request {
            method = HttpMethod.HEAD
            // As with GET, params are folded into the URL, and a null headers map becomes an empty
            // one.
            url = appendParams(req.path(), req.params())
            headers = req.headers().orEmpty()
        }

        return endPoint.execute(httpRequest)
    }
}
