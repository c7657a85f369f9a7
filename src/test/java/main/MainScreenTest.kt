package main

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.bridge4.JsMessageBridge
import app.country2.Country
import app.country2.CountryConfigs
import app.payloads.PayloadHolder
import app.ui.dialog.HalfModalErrorDialog
import app.webview.CellsActivityCallbacks
import com.google.firebase.messaging.ShadowFirebaseMessaging
import com.rensatec.GEMA.global.R
import com.rensatec.gema.global.App
import com.rensatec.gema.global.module.main.MainActivity
import com.rensatec.gema.global.module.web.CellsWebActivity
import com.rensatec.ui.component.menu.view.recycler.MenuRecyclerView
import company2.Company
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import start.StartLauncher
import webview.ManagedWebView

/** The main screen the start reaches: its slide menu with the country's company menu, and the loading view. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class, shadows = [ShadowFirebaseMessaging::class])
class MainScreenTest {
    private fun start() = StartLauncher().run { run(magisk = false); activity as MainActivity }
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun texts(menu: View, list: RecyclerView = menu.findViewById(R.id.menuRecycler)) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.menu_item_text).text.toString() }

    /** A page's channel message, posted through the bridge of the web view App builds. */
    private fun page(channel: String) {
        val navigator = App::class.java.getDeclaredField("navigator").apply { isAccessible = true }.get(App.instance)
        val view = CellsActivityCallbacks::class.java.getDeclaredField("webController").apply { isAccessible = true }.get(navigator) as ManagedWebView
        (shadowOf(view).getJavascriptInterface("NativeBridge") as JsMessageBridge<*>)
            .postMessage("""{"op":"channels","payloadChannel":[{"channelName":"$channel","channelPayload":{}}]}""")
        idle()
    }

    @Test
    fun theSlideMenuShowsTheCountrysCompanyMenuForTheCurrentCompany() {
        val menu = start().slideMenuView
        App.instance.currentCompany = Company(Country.CO, "123", "u1", "Acme", "", "", "es")
        idle()
        val built = CountryConfigs.current().authenticate("Acme", "123", "u1")
        assertEquals("Acme", menu.findViewById<TextView>(R.id.header_title).text.toString())
        assertEquals(built.menuItems().map { it.text }, menu.findViewById<MenuRecyclerView>(R.id.menuRecycler).adapter.data.map { it.text })
        assertEquals(listOf("Settings", "Mobile Token", "Help"), texts(menu).take(3))
        assertEquals(built.enterItem().text, menu.findViewById<View>(R.id.footer).findViewById<TextView>(R.id.menu_item_text).text.toString())
    }

    /** Help, tapped in the open menu, closes it and opens the public help once the home page has loaded. */
    @Test
    fun aTappedItemRunsItsActionOnceTheHomePageHasLoaded() {
        val main = start()
        main.slideMenuView.openMenu()
        idle()
        assertTrue(main.slideMenuView.isMenuOpened())

        val list = main.slideMenuView.findViewById<RecyclerView>(R.id.menuRecycler)
        list.getChildAt(texts(main.slideMenuView).indexOf("Help")).performClick()
        idle()
        assertFalse(main.slideMenuView.isMenuOpened())
        assertEquals(View.VISIBLE, main.loadingView.visibility)

        page("ch_native_c_cells_loaded")
        assertEquals(View.GONE, main.loadingView.visibility)
        assertEquals("public-help", PayloadHolder.navigationPayload.destination)
        assertEquals(CellsWebActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
    }

    /** The code screen's and the login screen's menu buttons open the slide menu. */
    @Test
    fun theScreensMenuButtonsOpenTheSlideMenu() {
        val main = start()
        main.findViewById<View>(R.id.menuButton).performClick()
        idle()
        assertTrue(main.slideMenuView.isMenuOpened())
        main.closeMenu()
        main.findViewById<EditText>(R.id.companyCodeEditText).setText("12345678")
        main.findViewById<View>(R.id.continueButton).performClick()
        idle()
        assertFalse(main.slideMenuView.isMenuOpened())
        main.findViewById<View>(R.id.menuButton).performClick()
        idle()
        assertTrue(main.slideMenuView.isMenuOpened())
    }

    /** Without a connection, a menu item closed on both menus shows the one error dialog. */
    @Test
    fun withoutAConnectionThePendingItemShowsOneErrorDialog() {
        val main = start()
        App.instance.networkConnected.value = false
        main.requestNavigation(1003)
        main.processPendingNavigation()
        main.processPendingNavigation()
        idle()
        assertEquals(1, main.supportFragmentManager.fragments.count { it is HalfModalErrorDialog })
    }

    /** The page shows the loading view and hides it again. */
    @Test
    fun thePageShowsAndHidesTheLoadingView() {
        val main = start()
        page("ch_add_native_spinner")
        assertEquals(View.VISIBLE, main.loadingView.visibility)
        page("ch_remove_native_spinner")
        assertEquals(View.GONE, main.loadingView.visibility)
    }
}
