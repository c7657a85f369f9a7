/*
 * A message with payloadChannels is read only as channel values, and its page payload is ignored;
 * the route and parameters are read only when channels are absent.
 */
package mapper

import android.os.Bundle
import app.bundle.BundleUtils
import app.component.ChannelMessage
import app.message.CellsMessage
import com.rensatec.cellscore.web.model.from_web.WebMessage

/**
 * Turns a message from the page into a CellsMessage: a page operation with its route and
 * parameters, or channel values, each channel's JSON object becoming a Bundle of its keys.
 */
class WebModelMapper {
    fun map(raw: WebMessage): CellsMessage {
        val operation = raw.operation.orEmpty()
        val channels = raw.payloadChannels
        if (channels != null) {
            return CellsMessage.createWithMessages(operation,
                ArrayList(channels.map { ChannelMessage.create(it.channelName.orEmpty(), toBundle(it.channelPayload)) }))
        }
        val params = Bundle()
        raw.payload?.params?.let { BundleUtils.putValue(params, it) }
        return CellsMessage.create(operation, raw.payload?.page.orEmpty(), params)
    }

    private fun toBundle(payload: Any?): Bundle {
        val bundle = Bundle()
        // A map becomes one Bundle entry per key, with each key turned into a string by toString;
        // any other non-null payload goes in through putValue, and null gives an empty Bundle.
        if (payload is Map<*, *>) {
            payload.forEach { (key, value) -> BundleUtils.putAny(bundle, key.toString(), value) }
        } else if (payload != null) {
            BundleUtils.putValue(bundle, payload)
        }
        return bundle
    }
}
