/*
 * Serializes a FidoNetworkRequestPayload to JSON with Gson, parses that text into an org.json
 * JSONObject, and returns the object's string form.
 */
package app.fido

import com.google.gson.GsonBuilder
import fido.payload.FidoNetworkRequestPayload
import org.json.JSONObject

class FidoRequestSerializer {
    companion object FidoRequestSerializerCompanion {
        fun serialize(fidoRequestPayload: FidoNetworkRequestPayload): String {
            val builder = GsonBuilder()
            val gson = builder.create()
            val fidoJsonObject = gson.toJson(fidoRequestPayload, FidoNetworkRequestPayload::class.java)
            val result: JSONObject
            // If Gson returns null, an empty object is used, so the method returns "{}".
            if (fidoJsonObject != null) {
                result = JSONObject(fidoJsonObject)
            } else {
                result =JSONObject()
            }
            return result.toString()


        }
    }
}
