/*
 * Starts the app and checks the page's "AdobeAnalyticsData" plugin: the marketing cloud id must be
 * a 38-digit string that stays the same between reads. The privacy status must also keep its last
 * valid value when an out-of-range status is refused.
 */
package plugins

import app.result6.CommandError
import com.google.firebase.messaging.ShadowFirebaseMessaging
import com.rensatec.gema.global.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class, shadows = [ShadowFirebaseMessaging::class])
class AdobeAnalyticsPluginTest {

    @Test
    fun thePageReadsTheMarketingCloudIdAndSetsThePrivacyStatus() {
        startApp()
        val page = PageCalls("AdobeAnalyticsData")
        val id = page.call("getmarketingcloudid").getString("payload")
        assertTrue(id, id.matches(Regex("\\d{38}")))
        // A second read is expected to return the same id as the first.
        assertEquals(id, page.call("getmarketingcloudid").getString("payload"))

        assertTrue(page.call("setprivacystatus", """{"status":1}""").isSuccess())
        assertEquals(1, page.call("getprivacystatus").getInt("payload"))
        // Status 3 is refused as malformed, and the status read afterwards must still be 1.
        assertEquals(CommandError.ErrorMalformedParam.code, page.call("setprivacystatus", """{"status":3}""").errorCode())
        assertEquals(1, page.call("getprivacystatus").getInt("payload"))
    }
}
