/*
 * Drives the app from StartLauncher into MainActivity and acts as the user does. Every lookup goes
 * through shown(), the primary fragment of the navigation host, so views and rows are searched
 * only on the current screen. Every click is followed by idling the main looper. A login is
 * completed by posting a user-data channel message into the web screen's NativeBridge interface,
 * which is how companies get stored. restart() builds a new App and splash over the same base
 * context, to check what persists between starts.
 */
package login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.bridge4.JsMessageBridge
import app.company.cache.CompanyDataCache
import app.country2.Country
import app.country2.CountryConfigs
import app.country2.PeruConfig
import app.extensions.getCurrentUserValue
import app.webview.GlobalStore
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.messaging.ShadowFirebaseMessaging
import com.rensatec.GEMA.global.R
import com.rensatec.gema.global.App
import com.rensatec.gema.global.module.change_company.ChangeCompanyFragment
import com.rensatec.gema.global.module.country_selection.CountryFragment
import com.rensatec.gema.global.module.login.LoginFragment
import com.rensatec.gema.global.module.login.VerificationCodeFragment
import com.rensatec.gema.global.module.main.MainActivity
import com.rensatec.gema.global.module.manage_companies.BrabeTorFragment
import com.rensatec.gema.global.module.push_notification_handler.PushNotificationHandlerActivity
import com.rensatec.gema.global.module.splash.ui.SplashActivity
import com.rensatec.gema.global.module.web.CellsWebActivity
import country.CountryResources
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import start.AndroidHost
import start.StartLauncher
import web.cells.CellsWebController
import java.time.Duration
import java.util.Locale

/** The login flow under MainActivity's navigation, from the app's start: code, country, companies, the bank's page. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class, shadows = [ShadowFirebaseMessaging::class])
class LoginFlowTest {
    /**
     * activity and home are set by start() and replaced by restart(). home is the controller used
     * to pause and resume the main screen around the web screen.
     */
    private lateinit var activity: FragmentActivity
    private lateinit var home: ActivityController<out Activity>
    private val phone get() = RuntimeEnvironment.getApplication()

    @Test
    fun aCompanyCodeLeadsToTheLoginScreen() {
        start()
        // The expected error is read from the current country's pin rule, so the check follows
        // whatever message that rule defines.
        val error = CountryConfigs.current().pinRule.errorMessage
        // With the code field empty, continue is disabled.
        assertFalse(view<View>(R.id.continueButton).isEnabled)
        // "1234567a" contains a letter, so the pin rule rejects it and the error appears on the
        // TextInputLayout.
        view<EditText>(R.id.companyCodeEditText).setText("1234567a")
        click(R.id.nextButton)
        // The shown error is compared after trimming whitespace.
        assertEquals(error, view<TextInputLayout>(R.id.companyCodeTextInput).error.toString().trim())

        // Eight digits pass, and the login screen opens showing the code.
        enterCode("12345678")
        assertTrue(shown() is LoginFragment)
        assertEquals("12345678", view<TextView>(R.id.companyCodeTextView).text.toString())
    }

    @Test
    fun choosingACountryChangesTheAppsCountryAndPlugins() {
        start()
        // The starting country, from the en-CO locale, includes the Hub plugin.
        assertTrue(App.instance.navConfig.getIds().contains("Hub"))
        click(R.id.changeCountryButton)
        assertTrue(shown() is CountryFragment)
        // The row is found by the text that the Peru entry of the country map gives for the
        // current user.
        clickRow(CountryResources.getCountryMap(Country.PE).getCurrentUserValue())

        assertEquals(Country.PE, App.instance.country)
        assertTrue(shown() is VerificationCodeFragment)
        assertEquals(PeruConfig.displayName, view<TextView>(R.id.countryTextView).text.toString())
        val plugins = App.instance.navConfig.getIds()
        // The plugin set is replaced: MeltaTec is present and Hub is gone.
        assertTrue(plugins.contains("MeltaTec") && !plugins.contains("Hub"))
    }

    /** A phone whose region is none of the app's countries chooses one first, then enters its code. */
    @Test
    fun aPhoneOutsideTheAppsCountriesChoosesOneFirst() {
        // Locale.US has a region outside the app's countries, so the start lands on
        // CountryNotDeterminedFragment instead of the code screen.
        start(Locale.US, "CountryNotDeterminedFragment")
        click(R.id.button)
        clickRow(CountryResources.getCountryMap(Country.PE).getCurrentUserValue())
        assertTrue(shown() is VerificationCodeFragment)
        assertEquals(Country.PE, App.instance.country)
        // hasSupportedCountry still reports false for the phone, even after a country has been
        // chosen.
        assertFalse(App.instance.hasSupportedCountry(phone))
    }

    /** Two logins on the bank's page in Colombia store both companies; the user switches between them. */
    @Test
    fun theUserSwitchesBetweenTwoStoredCompanies() {
        start()
        storeCompanies()
        // Companies are stored in the order they logged in.
        assertEquals(listOf("11111111", "22222222"), CompanyDataCache.loadCompanies().companies.map { it.companyCode })
        // openChangeCompany enters a third code, 33333333, before it opens the company list.
        openChangeCompany()

        clickRow("11111111")
        assertTrue(shown() is LoginFragment)
        assertEquals("11111111", App.instance.currentCompany?.companyCode)
        assertEquals("11111111", view<TextView>(R.id.companyCodeTextView).text.toString())
    }

    /** The menu's "Login" on the code screen opens the login screen of the company the page logged in. */
    @Test
    fun theMenusLoginOpensTheCurrentCompanysLoginScreen() {
        start()
        // logIn ends on the code screen, which is where the menu's Login is tapped.
        logIn("11111111", "u1")
        menuLogin()
        assertTrue(shown() is LoginFragment)
        assertEquals("11111111", view<TextView>(R.id.companyCodeTextView).text.toString())
    }

    /** A second start makes the company last logged in current again. */
    @Test
    fun aSecondStartRemembersTheCompanyLastLoggedIn() {
        start()
        logIn("11111111", "u1")
        // restart keeps the phone's stored data, so the company saved by this login must come
        // back.
        restart()
        menuLogin()
        assertEquals("11111111", view<TextView>(R.id.companyCodeTextView).text.toString())
    }

    /** A campaign of another country reaches the logged-in web screen: closing the session there tells the page. */
    @Test
    fun closingTheSessionOverAnotherCountrysCampaignTellsThePage() {
        start()
        logIn("11111111", "u1")
        // The push names PE while the logged-in company belongs to CO. Its deeplink is an empty
        // JSON object.
        val tap = Intent(phone, PushNotificationHandlerActivity::class.java).putExtra("countryCode", "PE").putExtra("deeplink", "{}")
        Robolectric.buildActivity(PushNotificationHandlerActivity::class.java, tap).setup()
        // The web screen is built with no intent.
        Robolectric.buildActivity(CellsWebActivity::class.java).setup()
        // The latest dialog's first button closes the session.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.firstButton).performClick()
        idle()
        // The logout-requested channel message is in the last URL loaded into the web view, which
        // is what the page receives.
        assertTrue(shadowOf(webView()).lastLoadedUrl.contains("\"channelName\":\"ch_native_n_logout_requested\""))
    }

    @Test
    fun aRemovedCompanyStaysRemovedAfterARestart() {
        start()
        storeCompanies()
        openChangeCompany()
        // Tapping whichever of the two manage buttons is shown. first throws if neither is.
        click(listOf(R.id.manageUsers, R.id.manageUsers2).first { view<View>(it).isShown })
        assertTrue(shown() is BrabeTorFragment)

        // Deleting the second company opens a confirmation dialog, found below by its tag.
        rowWith("22222222").findViewById<View>(R.id.deleteView).performClick()
        idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("HalfModalErrorDialogFragment") as DialogFragment
        dialog.requireView().findViewById<View>(R.id.firstButton).performClick()
        idle()
        // After confirming, only the 11111111 row is left.
        assertEquals(listOf(rowWith("11111111")), rows())

        restart()
        // The removal was persisted, so a new App still loads only 11111111.
        assertEquals(listOf("11111111"), CompanyDataCache.loadCompanies().companies.map { it.companyCode })
    }

    /**
     * Defaults to en-CO. launcher.run reports "MainActivity/<screen>", so the assertion fails
     * whenever the start lands anywhere other than the expected first screen.
     */
    private fun start(locale: Locale = Locale("en", "CO"), screen: String = "VerificationCodeFragment") {
        val launcher = StartLauncher()
        assertEquals("MainActivity/$screen", launcher.run(magisk = false, locale))
        activity = launcher.activity as FragmentActivity
        home = launcher.controller
    }

    /** A second start on the same phone: a new App and its splash, then the main screen it opens. */
    private fun restart() {
        // attachBaseContext is protected, so reflection attaches the new App to the phone's base
        // context before its onCreate runs.
        App().also { ReflectionHelpers.callInstanceMethod<Any>(it, "attachBaseContext", ClassParameter.from(Context::class.java, phone.baseContext)) }.onCreate()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // Waits up to 20 000 ms for the splash to start MainActivity. The assertion fails if it
        // never does.
        assertTrue(AndroidHost.runUntil(20_000) { shadowOf(phone).nextStartedActivity?.component?.className == MainActivity::class.java.name })
        // MainActivity is built fresh, without the splash's intent.
        home = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = home.get() as FragmentActivity
    }

    /**
     * A login as the user does it: the code, the user and password, then the bank's page on the web
     * screen that opens hands the app its user's data; the user leaves it for the code screen.
     */
    private fun logIn(code: String, user: String) {
        enterCode(code)
        view<EditText>(R.id.usernameEditText).setText(user)
        view<EditText>(R.id.passwordEditText).setText("abcd1234")
        click(R.id.enterButton)
        // The main screen pauses and stops, as it would when the web screen covers it.
        home.pause().stop()
        // The web screen is built from the intent the enter button started.
        val web = Robolectric.buildActivity(CellsWebActivity::class.java, shadowOf(phone).nextStartedActivity).setup()
        (shadowOf(webView()).getJavascriptInterface("NativeBridge") as JsMessageBridge<*>).postMessage(
            """{"op":"channels","payloadChannel":[{"channelName":"ch_native_c_user_data","channelPayload":{"idAccessCard":"$code","userId":"$user"}}]}""")
        idle()
        // Same order as Screens.closeFinished: the web screen pauses, the main screen restarts and
        // resumes, then the web screen stops and is destroyed.
        web.pause()
        home.restart().resume()
        web.stop().destroy()
        // Back leaves the login screen for the code screen.
        activity.onBackPressed()
        idle()
    }

    private fun storeCompanies() {
        logIn("11111111", "u1")
        logIn("22222222", "u2")
    }

    /**
     * Reads the web controller registered in GlobalStore under this key, and returns its view.
     */
    private fun webView() = GlobalStore.get<CellsWebController>("component-id-cells-web-controller").view

    /** Opens the slide menu with the screen's menu button and taps its footer item, "Login". */
    private fun menuLogin() {
        click(R.id.menuButton)
        (activity as MainActivity).slideMenuView.findViewById<View>(R.id.footer).performClick()
        idle()
    }

    private fun enterCode(code: String) {
        view<EditText>(R.id.companyCodeEditText).setText(code)
        click(R.id.continueButton)
    }

    private fun openChangeCompany() {
        enterCode("33333333")
        click(R.id.changeTextView)
        assertTrue(shown() is ChangeCompanyFragment)
    }

    private fun shown(): Fragment {
        // The navigation host's primary navigation fragment is the current destination. The !!
        // throws when there is none.
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment!!
    }

    /**
     * Searches only the shown fragment's view, so ids that also exist on other screens cannot
     * match.
     */
    private fun <T : View> view(id: Int): T = shown().requireView().findViewById(id)

    private fun click(id: Int) {
        view<View>(id).performClick()
        idle()
    }

    private fun rows(): List<View> {
        // The country list and the company lists use different RecyclerView ids, chosen by the
        // shown screen.
        val list = shown().requireView().findViewById<RecyclerView>(
            if (shown() is CountryFragment) R.id.countriesRecyclerView else R.id.companiesRecyclerView
        )
        // Only the children laid out are returned, so rows scrolled off-screen are not included.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * The first row with any text containing the given text. first throws NoSuchElementException
     * if no row matches.
     */
    private fun rowWith(text: String) = rows().first { row -> texts(row).any { it.contains(text) } }

    private fun clickRow(text: String) {
        rowWith(text).performClick()
        idle()
    }

    /**
     * Collects the texts of every TextView under the view, depth first and in child order.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * idleFor moves the looper clock forward 100 ms, so tasks posted with delays up to 100 ms also
     * run, unlike a plain idle().
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
}
