/*
 * Base for commands whose subclass builds a JSONObject from a CommandRequest in buildRequest;
 * execute replies with that object and turns every thrown exception into an error reply.
 * appendParams flattens a Gson object into query parameters through appendQueryParams and
 * Android's Uri.Builder. Only HTTP failures can report a real status, headers and body; the other
 * branches send code 0, a fixed error or plain text.
 */
package app.network3

import android.net.Uri
import com.rensatec.androidtoolkit.plugin.command.PluginCommand
import request.CommandRequest
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import exceptions.UnexpectedException
import errorjson.ErrorJsonBuilder
import app.result6.CommandError
import logging.Logs
import errors.NoNetworkException as ConnectionException
import errors.NetworkException as HttpException
import errors.SecureConnectionException as SslException
import reply.ReplySender
import util.JsonUtils
import java.io.IOException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import org.json.JSONException
import org.json.JSONObject

abstract class NetworkCommand : PluginCommand<CommandRequest>(CommandRequest::class.java, 2) {

    /**
     * An empty map returns the URL untouched; otherwise each entry is appended after any query
     * already in the URL and encoded by Uri.Builder, so "/p" with {a: "b c"} becomes "/p?a=b%20c".
     */
    private fun appendQueryParams(url: String, queryParams: Map<String, String>): String {
        if (queryParams.isEmpty()) return url
        var q: Uri.Builder = Uri.parse(url).buildUpon()
        queryParams.keys.forEach { q = q.appendQueryParameter(it, queryParams[it]) }
        return q.build().toString()
    }

    protected fun appendParams(url: String, params: JsonElement?): String {
        // Null, arrays, primitives and JsonNull leave the URL as it is; only a JSON object adds
        // parameters.
        if(params == null || !params.isJsonObject) return url

        val jsonObject: JsonObject = params.asJsonObject
        // Primitives use asString, so "x" becomes x and 5 becomes "5", while nested values keep
        // their JSON text, so [1,2] becomes "[1,2]".
        val paramsMap: Map<String, String> =
            jsonObject.entrySet().map { it.key to if (it.value.isJsonPrimitive) it.value.asString else it.value.toString() }.toMap()
        return appendQueryParams(url, paramsMap)
    }

    protected abstract fun buildRequest(params: CommandRequest): JSONObject?

    override fun execute(params: CommandRequest, callback: ReplySender) {
        // Catch clauses are tried in order, so SSLException and UnknownHostException, both
        // IOException subclasses, must stay above the IOException clause or they would get
        // ErrorDefault instead.
        try {
            callback.replyObject(buildRequest(params))

        } catch(e: SslException) {
            Logs.error(e, "Ssl connection exception \n\nUrl: ${e.message}")
            callback.replyErrorJson(ErrorJsonBuilder.buildErrorJson(0, "Ssl connection exception"))
        } catch(e: SSLException) {
            Logs.error(e, "Ssl connection exception \n\nUrl: ${e.message}")
            callback.replyErrorJson(ErrorJsonBuilder.buildErrorJson(0, "Ssl connection exception"))
        } catch (e: HttpException) {
            Logs.error(e, "Cannot connect to server")

            // Code 0 and null headers and body are what get sent when the exception carries no
            // response.
            var code = 0
            var headers: String? = null
            var body: String? = null
            // A failure while reading the response still ends in an error reply, carrying whatever
            // fields were set before it failed.
            try {
                val response = e.response
                if (response != null) {
                    code = response.code

                    headers = JsonUtils.toJson(response.headers).toString()

                    // Asegurar que el body de salida no sea nulo
                    body = response.body.text ?: ""
                }
            } catch (ex: Exception) {
                Logs.error(ex, "Error forwarding network response")
            }
            callback.replyErrorJson(
                ErrorJsonBuilder.buildErrorJson(code, e.message.orEmpty(), headers, body)
            )
        } catch (e: ConnectionException) {
            Logs.error(e, "Cannot connect to server")
            callback.replyErrorJson(ErrorJsonBuilder.buildErrorJson(0, e.message.orEmpty()))
        } catch (e: UnexpectedException) {
            Logs.error(e, "Error when we were trying to connect")
            callback.replyErrorJson(ErrorJsonBuilder.buildErrorJson(0, e.message.orEmpty()))
        } catch (e: UnknownHostException) {
            callback.replyErrorJson(ErrorJsonBuilder.buildErrorJson(0, e.message.orEmpty()))
        } catch (e: IOException) {
            Logs.error(e, "Error when we were trying to connect")
            callback.replyError(CommandError.ErrorDefault)
        } catch (e: JSONException) {
            Logs.error(e, "Error while trying to create params")
            callback.replyErrorText("Json exception")
        } catch (e: ClassCastException) {
            Logs.error(e, e.message)
            callback.replyError(CommandError.ErrorMalformedParam)
        } catch (e: Exception) {
            Logs.error(e, e.message)
            callback.replyError(CommandError.ErrorDefault)
        }
    }

}
