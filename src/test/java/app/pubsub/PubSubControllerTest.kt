/*
 * Checks that a channel controller keeps a value set before its channel exists, and that a
 * persistent channel's value survives saving and restoring the controller's state.
 */
package app.pubsub

import android.os.Bundle
import app.bundle.BundleUtils
import app.channel.Channel
import io.reactivex.subjects.PublishSubject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PubSubControllerTest {

    /**
     * Subscribes behind a gate subject and opens it with true, then returns the list that the
     * handler fills with each message's payload.
     */
    private fun received(controller: PubSubController, name: String): MutableList<Any?> {
        val payloads = mutableListOf<Any?>()
        val gate = PublishSubject.create<Boolean>()
        controller.subscribe(name, 0, gate) { payloads.add(it.payload) }
        gate.onNext(true)
        return payloads
    }

    @Test
    fun valueSetBeforeTheChannelExistsIsDeliveredOnceAddedAndCleaningSendsNothing() {
        val controller = PubSubController()
        val value = Bundle().apply { putString("language", "en") }
        controller.setChannelValue("ch_native_c_language_change", value)

        controller.addChannel(Channel<Bundle>("ch_native_c_language_change"))
        val payloads = received(controller, "ch_native_c_language_change")
        // Cleaning the channel after delivery must send nothing, so the list holds the value
        // exactly once.
        controller.cleanChannel("ch_native_c_language_change")

        assertEquals(listOf<Any?>(value), payloads)
    }

    @Test
    fun persistentChannelValueSurvivesSaveAndRestore() {
        val saved = Bundle()
        PubSubController().apply {
            addChannel(Channel<String>("user").apply { isPersistent = true })
            sendMessage(ChannelMessage("user", "ana"), false)
            saveState(saved)
        }

        val restored = PubSubController()
        // The restored controller takes the saved state before the channel is added; the channel's
        // restorer then reads the value back from the bundle under "value".
        restored.restoreState(saved)
        restored.addChannel(Channel<String>("user").apply { setRestorer { it.getString("value") } })

        assertEquals(listOf<Any?>("ana"), received(restored, "user"))
    }
}
