/*
 * Checks that the router, given a route table mapping /webview to the web view screen, handles a
 * popAndPush message by starting that screen and finishing the calling activity.
 */
package app.router

import android.app.Activity
import android.os.Bundle
import org.robolectric.RuntimeEnvironment
import app.config.AppConfig
import app.config3.RouteLoader
import app.message.CellsMessage
import app.pubsub.PubSubController
import com.rensatec.cellscore.web.activity.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RouterTest {
    private val router = Router(
        PubSubController(),
        RouteTable(hashMapOf("/webview" to Route(WebViewActivity::class.java))),
        RouteLoader(RuntimeEnvironment.getApplication(), AppConfig())
    )

    @Test
    fun popAndPushStartsTheRouteAndFinishesTheCurrentScreen() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        // The message carries the action, the path and an empty Bundle of arguments.
        router.navigate(activity, CellsMessage.create("popAndPush", "/webview", Bundle()))

        // The push shows as the next activity started from this one.
        assertEquals(WebViewActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        // The pop shows as the calling activity finishing.
        assertTrue(activity.isFinishing)
    }
}
