package plugins

import android.app.Activity
import android.provider.Settings
import app.result6.CommandError
import fenvetro.FenveTroPlugin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FenveTroPluginTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val page = PageCalls(FenveTroPlugin(), activity)

    @Test
    fun openSettingStartsTheNamedSettingsScreen() {
        assertTrue(page.call("opensetting", """{"setting":"wifi"}""").isSuccess())
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun unknownEmptyOrMissingSettingsAndNoActivityGetTheirErrors() {
        assertEquals(CommandError.ErrorNotSupported.code, page.call("opensetting", """{"setting":"warp"}""").errorCode())
        assertEquals(CommandError.ErrorMalformedParam.code, page.call("opensetting", """{"setting":""}""").errorCode())
        assertEquals(CommandError.ErrorMalformedParam.code, page.call("opensetting").errorCode())
        page.activities.setActivity(null)
        assertEquals(CommandError.ErrorDefault.code, page.call("opensetting", """{"setting":"wifi"}""").errorCode())
    }
}
