/*
 * Four data-class payloads of the Payload type, so Gson writes each by its runtime class; payload,
 * params and options are nullable and may be left out.
 */
package actions

import app.model.Payload
import com.rensatec.cellscore.web.model.from_web.payload.ChannelPayload
import navigation.NavigationOptions

/**
 * The bodies of the operations sent to the page: a plain navigation step, back, channel values
 * and a navigation to a route.
 */
data class NavAction(val payload: Any?) : Payload

data class BackAction(val goBack: Boolean) : Payload

data class ChannelsAction(val channels: List<ChannelPayload>) : Payload

data class NavigateAction(val route: String, val params: Any?, val options: NavigationOptions?) : Payload
