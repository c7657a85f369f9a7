/*
 * Replies with the number of read messages in a service's inbox store. The command is its own
 * CoroutineScope, backed by a MainScope, so execute launches on the main dispatcher and returns
 * before the reply goes out.
 */
package app.push.inbox

import app.push.InboxParamParser
import app.push3.PushManager
import com.rensatec.androidtoolkit.plugin.command.PluginCommand
import com.rensatec.plugin.push.command.inbox.params.InboxParams
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import reply.ReplySender

class GetReadMessagesCountCommand(private val pushManager: PushManager) : PluginCommand<InboxParams>(InboxParams::class.java,
   InboxParamParser()), CoroutineScope {
   /**
    * Each command instance owns one scope, and nothing in this class cancels it, so launched work
    * always runs to completion.
    */
   private val scope = MainScope()
   override val coroutineContext: CoroutineContext
      get() = this.scope.coroutineContext

   override fun execute(params: InboxParams, callback: ReplySender) {
      // A null serviceId throws inside the coroutine after execute has already returned, and no
      // reply is sent.
      launch {
         callback.replyInt(this@GetReadMessagesCountCommand.pushManager.getMessageStore(params.serviceId!!)
            .getReadMessageCount())
      }
   }

   companion object {
   }
}
