/*
 * Maps a JSON string onto a FidoNetworkRequestPayload using default Gson.
 */
package json

import com.google.gson.GsonBuilder
import fido.payload.FidoNetworkRequestPayload

internal class RequestJsonParser {
    companion object {
        fun parseRequest(jsonAsString: String): FidoNetworkRequestPayload {
            // A new Gson is built on every call; malformed input makes it throw.
            return GsonBuilder().create().fromJson<FidoNetworkRequestPayload>(jsonAsString, FidoNetworkRequestPayload::class.java)
        }
    }
}
