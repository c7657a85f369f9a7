/*
 * Checks that fragment lifecycle callbacks bind a page reaction to a fragment whose tag has one in
 * the registry, and unbind it when the fragment is removed. Events go out on the EventBus by
 * channel and key. The reaction targets the tagged fragment and records it each time a tap
 * arrives.
 */
package app.webview

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.chain.InterceptorChain
import app.config.AppConfig
import app.config3.RouteLoader
import app.featureflags.FeatureFlagManager
import app.key.LogKey
import app.pubsub.PubSubController
import app.router.RouteTable
import app.router.Router
import com.rensatec.GEMA.global.R
import com.rensatec.cellscore.reactor.PageReaction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import reactions.ReactionRegistry

@RunWith(RobolectricTestRunner::class)
class FragmentCallbacksTest {

    class Screen : AppCompatActivity() {
        override fun onCreate(savedInstanceState: android.os.Bundle?) {
            // AppCompat needs an AppCompat theme in place before super.onCreate builds the screen.
            setTheme(R.style.Theme_AppCompat_Light_NoActionBar)
            super.onCreate(savedInstanceState)
        }
    }

    class TapReaction(private val taps: MutableList<Any?>) : PageReaction() {
        override fun setupReactions() {
            // The reaction listens on channel "menu" for the "tap" key and runs on the fragment
            // under the "menu" tag, adding that fragment to the list.
            channelForKey("menu").on(LogKey<String>("tap")).then()
                .target("menu", Fragment::class.java)
                .run { fragment, _ -> taps.add(fragment) }
        }
    }

    @Test
    fun taggedFragmentGetsItsReactionUntilItIsRemoved() {
        val taps = mutableListOf<Any?>()
        val pubSub = PubSubController()
        val routes = RouteLoader(RuntimeEnvironment.getApplication(), AppConfig())
        val registry = ReactionRegistry().apply { addReaction("menu") { TapReaction(taps) } }
        val activity = Robolectric.buildActivity(Screen::class.java).setup().get()
        val callbacks = FragmentCallbacks(registry, pubSub, routes, Router(pubSub, RouteTable(hashMapOf()), routes),
            InterceptorChain(true, listOf()), FeatureFlagManager(), "home")
        // false registers for this manager's own fragments only, not for child fragments.
        activity.supportFragmentManager.registerFragmentLifecycleCallbacks(callbacks, false)
        val fragment = Fragment()

        // commitNow runs the add at once, so the reaction is bound before the first publish.
        activity.supportFragmentManager.beginTransaction().add(fragment, "menu").commitNow()
        EventBus.newEvent("menu").event(LogKey<String>("tap")).withData("x").publish()
        activity.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        EventBus.newEvent("menu").event(LogKey<String>("tap")).withData("x").publish()
        // The publish after removal must reach no reaction, which leaves one tap, and that tap is
        // the fragment itself.
        callbacks.unregister()

        assertEquals(1, taps.size)
        assertSame(fragment, taps[0])
    }
}
