/*
 * Asks the inbox store for a service to refresh and answers only from the refresh callback. The
 * received bulk messages go through BulkMapper and are wrapped in WebBulkMessagesResponse. That
 * response is serialized with Gson and parsed into a JSONObject for the reply. execute itself
 * returns without replying; if refreshInbox never calls back, no reply is sent.
 */
package app.push.inbox

import app.push.InboxParamParser
import app.push3.PushManager
import com.rensatec.androidtoolkit.plugin.command.PluginCommand
import com.rensatec.plugin.push.command.inbox.params.InboxParams
import com.rensatec.plugin.push.command.response.WebBulkMessagesResponse
import com.google.gson.Gson
import mappers.BulkMapper
import org.json.JSONObject
import reply.ReplySender

class GetBulkMessagesCommand(private val pushManager: PushManager) : PluginCommand<InboxParams>(InboxParams::class.java,
   InboxParamParser()) {
   override fun execute(params: InboxParams, callback: ReplySender) {
      this.pushManager.getMessageStore(params.serviceId!!).refreshInbox { bulkMessages ->
         val messages = BulkMapper.map(bulkMessages)
         val response = WebBulkMessagesResponse(messages)
         val gson = Gson()
         // Gson produces a JSON string, which JSONObject parses back so that replyObject receives
         // a JSONObject.
         callback.replyObject(JSONObject(gson.toJson(response)))
      }
   }

   companion object {
   }
}
