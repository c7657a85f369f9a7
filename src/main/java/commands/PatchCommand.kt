package commands

import app.http2.request
import app.network3.NetworkCommand
import endpoint.EndPoint
import model.CommandRequest
import net.jalvovia.HttpMethod
import org.json.JSONObject

class PatchCommand(private val endPoint: EndPoint) : NetworkCommand() {

    override fun buildRequest(req: CommandRequest): JSONObject? {
        val httpRequest = request {
            method = HttpMethod.PATCH
            url = req.path()
            headers = req.headers().orEmpty()
            // String interpolation turns null params into the literal text "null", so a body is
            // always sent.
            body("${req.params()}".toByteArray())
        }

        return endPoint.perform(httpRequest)
    }
}
