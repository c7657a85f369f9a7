/*
 * Looks up a stored string by key and replies with it as a JSON object, a JSON array or plain
 * text, depending on how the text parses. An UnsupportedOperationException from the store is
 * reported as a cipher error.
 */
package app.commands2

import com.rensatec.androidtoolkit.plugin.command.BaseCommand
import app.result6.CommandError
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import params.KeyParams
import params.KeyParamsSerializer
import reply.ReplySender
import storage2.StorageRegistry

class GetValueCommand : BaseCommand<KeyParams>(KeyParams::class.java, KeyParamsSerializer()) {
    override fun execute(params: KeyParams, callback: ReplySender) {
        try {
            // A missing flag counts as false; the validator has already required the key.
            val value: String? = StorageRegistry.storage.getString(params.key!!, params.flag ?: false)

            // A key with no stored value is an error, not an empty reply.
            if (value == null) {
                callback.replyError(CommandError.ErrorKeyNotFound)
            } else {
                try {
                    // nextValue reads only the first JSON value, so "[1,2]" is replied as an
                    // array, while "42" and "true" fall through to a plain string.
                    val json: Any = JSONTokener(value).nextValue()
                    if (json is JSONObject) {
                        callback.replyObject(JSONObject(value))
                    } else if (json is JSONArray) {
                        callback.replyArray(JSONArray(value))
                    } else {
                        callback.replyString(value)
                    }
                } catch (t: Throwable) {
                    // Text that fails to parse, such as "{broken", is still returned unchanged as
                    // a string.
                    callback.replyString(value)
                }
            }
        } catch (e: UnsupportedOperationException) {
            callback.replyError(CommandError.ErrorCipherFound)
        }
    }
}
