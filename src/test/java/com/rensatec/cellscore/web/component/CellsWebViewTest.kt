/*
 * Checks that the one ManagedWebView held by the controller in GlobalStore is placed in the
 * container of the most recently created Screen. It also checks that destroying an older Screen
 * leaves the view where it is.
 */
package com.rensatec.cellscore.web.component

import androidx.appcompat.app.AppCompatActivity
import app.config6.WebConfiguration
import app.pubsub.PubSubController
import app.webview.GlobalStore
import app.webview.WebViewBuilder
import com.rensatec.GEMA.global.R
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import web.cells.CellsWebController
import webview.ManagedWebView

@RunWith(RobolectricTestRunner::class)
class CellsWebViewTest {

    /**
     * A minimal host activity whose activity_webview layout supplies the R.id.container that the
     * web view is attached to.
     */
    class Screen : AppCompatActivity() {
        override fun onCreate(savedInstanceState: android.os.Bundle?) {
            // The theme is set before super.onCreate because an AppCompat activity needs an
            // AppCompat theme by then.
            setTheme(R.style.Theme_AppCompat_Light_NoActionBar)
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_webview)
        }
    }

    @Test
    fun sharedWebViewMovesToTheScreenInFrontAndStaysThereWhenTheOldOneCloses() {
        val view = ManagedWebView(RuntimeEnvironment.getApplication())
        // Stored under the key the screens look up, so both activities share this one view.
        GlobalStore.put("component-id-cells-web-controller", CellsWebController(view, PubSubController(),
            WebViewBuilder(), WebConfiguration("https://appassets.androidplatform.net/assets/www/index.html")))

        val first = Robolectric.buildActivity(Screen::class.java).setup()
        assertSame(first.get().findViewById(R.id.container), view.parent)

        val second = Robolectric.buildActivity(Screen::class.java).setup()
        // Destroyed only after the second screen has taken the view, to show that the old screen's
        // teardown does not pull it back.
        first.destroy()

        assertSame(second.get().findViewById(R.id.container), view.parent)
    }
}
