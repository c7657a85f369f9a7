/*
 * Starts the app as Colombia and calls the "Hub" and "Notification" plugins. It then switches the
 * running app to Peru and repeats the same calls, expecting the answers to swap.
 */
package plugins

import app.country2.Country
import com.google.firebase.messaging.ShadowFirebaseMessaging
import com.rensatec.gema.global.App
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Colombia's "Hub" and Peru's "Notification" plugins, whose commands the first commit doesn't name:
 * each answers the page in its own country, and only there.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class, shadows = [ShadowFirebaseMessaging::class])
class HubNotificationPluginTest {

    /**
     * This is the exact reply a registered plugin gives for the unknown command open, and it is
     * compared as whole JSON text.
     */
    private fun noSuchCommand(plugin: String) =
        """{"status":1,"payload":{"code":-404,"message":"Plugin [$plugin] doesn't have the command [open]"}}"""

    @Test
    fun eachAnswersThatItHasNoSuchCommandInItsCountry() {
        startApp(Country.CO)
        val hub = PageCalls("Hub")
        val notification = PageCalls("Notification")
        assertEquals(noSuchCommand("Hub"), hub.call("open", "{}").toString())
        // The plugin this country does not register answers with code 1, the unknown-plugin shape,
        // instead of status and payload.
        assertEquals(1, notification.call("open", "{}").getInt("code"))

        // The same PageCalls objects are reused after changeCountry, so each now gets the reverse
        // of its earlier answer.
        App.instance.changeCountry(Country.PE)
        assertEquals(noSuchCommand("Notification"), notification.call("open", "{}").toString())
        assertEquals(1, hub.call("open", "{}").getInt("code"))
    }
}
