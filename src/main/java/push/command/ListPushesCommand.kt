/*
 * Replies with the push manager's recent pushes as an array, and does so synchronously on the
 * caller's thread. The list is serialized to a JSON string with the inherited mGson, then parsed
 * back into a JSONArray for the reply.
 */
package push.command

import app.push3.PushManager
import com.rensatec.androidtoolkit.plugin.command.Command
import org.json.JSONArray
import reply.ReplySender

internal class ListPushesCommand(private val pushManager: PushManager) : Command<Void>(Void::class.java) {
    override fun execute(v: Void?, callback: ReplySender) {
        val pushes = pushManager.getRecentPushes()
        val jsonArray = mGson.toJson(pushes)
        callback.replyArray(JSONArray(jsonArray))
    }

    companion object
}
