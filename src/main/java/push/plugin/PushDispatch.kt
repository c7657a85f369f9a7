/*
 * Wraps a received push in a PushAction and sends it under the action's own name.
 */
package push.plugin

import com.rensatec.androidtoolkit.plugin.command.PostMessenger
import com.rensatec.push.Push

/** Sends a received push to the page as an "onNotification" event. */
internal fun dispatchPush(messenger: PostMessenger, push: Push) {
    val action = PushAction(push = push)
    messenger.send(action.action, action)
}
