package plugins

import app.analytics.AdobeAnalyticsPlugin
import app.analytics.AnalyticsConfig
import app.result6.CommandError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdobeAnalyticsPluginTest {

    @Test
    fun thePageReadsTheMarketingCloudIdAndSetsThePrivacyStatus() {
        val page = PageCalls(AdobeAnalyticsPlugin(RuntimeEnvironment.getApplication(), AnalyticsConfig.IdentifierConfig("launch-id")))
        val id = page.call("getmarketingcloudid").getString("payload")
        assertTrue(id, id.matches(Regex("\\d{38}")))
        assertEquals(id, page.call("getmarketingcloudid").getString("payload"))

        assertTrue(page.call("setprivacystatus", """{"status":1}""").isSuccess())
        assertEquals(1, page.call("getprivacystatus").getInt("payload"))
        assertEquals(CommandError.ErrorMalformedParam.code, page.call("setprivacystatus", """{"status":3}""").errorCode())
        assertEquals(1, page.call("getprivacystatus").getInt("payload"))
    }
}
