/*
 * Checks the analytics hits the running app makes, read back from the log under the "AdobeHit"
 * tag. Each hit is one message: trackState or trackAction, the page or action name, then key=value
 * pairs each followed by a comma inside braces. The tests start the app through StartLauncher, act
 * on MainActivity, then match on the last or counted hits.
 */
package main

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.ShadowFirebaseMessaging
import com.rensatec.GEMA.global.R
import com.rensatec.gema.global.App
import com.rensatec.gema.global.module.main.MainActivity
import com.rensatec.gema.global.module.push_notification_handler.PushNotificationHandlerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import start.StartLauncher

/** What the running app tracks (the Adobe stand-in logs each hit under "AdobeHit"). */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class, shadows = [ShadowFirebaseMessaging::class])
class AnalyticsTrackingTest {
    /**
     * Every message logged under the tag since the test began, in order.
     */
    private fun hits() = ShadowLog.getLogsForTag("AdobeHit").map { it.msg }
    /**
     * idle runs only tasks already due, without moving the clock forward.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The main screen the start reaches shows the company-code page, tracked by its page name and sections: with its view's size, then as the company code screen. */
    @Test
    fun openingTheMainScreenTracksItsPage() {
        StartLauncher().run(magisk = false)
        val pages = hits().filter { it.startsWith("trackState") }
        // The start makes exactly two page hits, and both are for the company-code page.
        assertEquals(2, pages.size)
        pages.forEach { page ->
            assertTrue(page, page.startsWith("trackState app:publica:general:login:codigo empresa {"))
            assertTrue(page, page.contains("siteSectionL2=login:codigo empresa,"))
        }
        // Only the last of the two hits carries the page intent "informacion".
        assertTrue(pages.last(), pages.last().contains("page_pageInfo_pageIntent=informacion,"))
    }

    /** Choosing a country is tracked as an internal-link action that carries the country and names the country list as the previous page. */
    @Test
    fun aTrackedActionCarriesItsData() {
        // run takes the app to the main screen, and its activity is returned as MainActivity.
        val main = StartLauncher().run { run(magisk = false); activity as MainActivity }
        main.findViewById<TextView>(R.id.changeCountryButton).performClick()
        idle()
        // Opening the country list tracks its page before the action below.
        assertTrue(hits().last(), hits().last().startsWith("trackState app:publica:general:login:selecciona pais {"))

        val list = main.findViewById<RecyclerView>(R.id.countriesRecyclerView)
        val peru = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.countryTextView).text.contains("Per") }
        peru.performClick()
        idle()
        // The last action hit is taken because page hits may follow it.
        val action = hits().last { it.startsWith("trackAction") }
        assertTrue(action, action.startsWith("trackAction internal link {"))
        // linkTabs joins the link type and the chosen country code with a semicolon.
        assertTrue(action, action.contains("linkTabs=internal link;PE,"))
        assertTrue(action, action.contains("previousPageName=app:publica:general:login:selecciona pais,"))
    }

    /** A push's campaign "push?app=spring" is tracked as "spring" on the next page hit, and only there. */
    @Test
    fun aPushCampaignIsTrackedByWhatFollowsApp() {
        StartLauncher().run(magisk = false)
        val app = RuntimeEnvironment.getApplication()
        val tap = Intent(app, PushNotificationHandlerActivity::class.java)
            .putExtra("deeplink", """{"app":"offers","country":"co","trackingCode":"push?app=spring"}""")
        Robolectric.buildActivity(PushNotificationHandlerActivity::class.java, tap).setup()
        // MainActivity is built from the intent the push handler started.
        Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        idle()

        val pages = hits().filter { it.startsWith("trackState") }
        // The launched main screen makes two page hits, as the first test shows, so size - 2 picks
        // the first one.
        val next = pages[pages.size - 2] // the main screen's first page hit
        assertTrue(next, next.contains("campaign=spring,"))
        // The campaign is reported once, on that hit only.
        assertEquals(1, pages.count { it.contains("campaign=") })
    }
}
