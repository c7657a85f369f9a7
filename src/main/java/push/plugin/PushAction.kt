/*
 * Wraps a received Push as an action whose name defaults to onNotification.
 */
package push.plugin

import actions.Action
import com.rensatec.push.Push

data class PushAction(
    val action: String = "onNotification",
    val push: Push
) : Action()
