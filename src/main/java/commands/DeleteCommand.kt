/*
 * Sends an HTTP DELETE built from a CommandRequest through the endpoint and returns its JSON
 * reply.
 */
package commands

import app.http2.request
import app.network3.NetworkCommand
import app.bridge5.EndPoint
import request.CommandRequest
import net.jalvovia.HttpMethod
import org.json.JSONObject

class DeleteCommand(private val endPoint: EndPoint) : NetworkCommand() {

    override fun buildRequest(req: CommandRequest): JSONObject? {
        val httpRequest = request {
            method = HttpMethod.DELETE
            url = req.path()
            headers = req.headers().orEmpty()
            // Params that are absent or JSON null give bytes(null); otherwise their JSON text is
            // sent as UTF-8 bytes.
            bytes(req.params()?.takeIf { !it.isJsonNull }?.toString()?.toByteArray())
        }

        return endPoint.execute(httpRequest)
    }
}
