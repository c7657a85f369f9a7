/*
 * Sends an HTTP PATCH built from a CommandRequest through the endpoint and returns its JSON reply.
 */
package commands

import app.http2.request
import app.network3.NetworkCommand
import app.bridge5.EndPoint
import request.CommandRequest
import net.jalvovia.HttpMethod
import org.json.JSONObject

class PatchCommand(private val endPoint: EndPoint) : NetworkCommand() {

    override fun buildRequest(req: CommandRequest): JSONObject? {
        val httpRequest = request {
            method = HttpMethod.PATCH
            url = req.path()
            headers = req.headers().orEmpty()
            // Unlike DELETE, a body is always set: the string form of params, whatever it holds,
            // encoded as UTF-8.
            bytes("${req.params()}".toByteArray())
        }

        return endPoint.execute(httpRequest)
    }
}
