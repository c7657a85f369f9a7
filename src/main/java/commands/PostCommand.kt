/*
 * Sends an HTTP POST built by a RequestFactory and, whether the endpoint call returns or throws,
 * deletes the files tied to that request.
 */
package commands

import app.network3.NetworkCommand
import app.bridge5.EndPoint
import request.CommandRequest
import net.jalvovia.HttpMethod
import org.json.JSONObject
import request.RequestFactory
import util.TempFileHelper

class PostCommand(
    private val endPoint: EndPoint,
    private val fileActions: TempFileHelper,
    private val requestCreator: RequestFactory = RequestFactory(fileActions)
) : NetworkCommand() {

    override fun buildRequest(req: CommandRequest): JSONObject? {
        val request = requestCreator.buildRequest(HttpMethod.POST, req)
        try {
            return endPoint.execute(request)
        } finally {
            // Files attached to the request are removed whatever the outcome
            fileActions.deleteRequestFiles(request)
        }
    }
}
