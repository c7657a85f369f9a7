/*
 * Starts the app and checks that the "FenveTro" plugin's opensetting launches the settings screen
 * for a known setting name. Unknown, empty or absent names are refused.
 */
package plugins

import android.provider.Settings
import app.result6.CommandError
import com.google.firebase.messaging.ShadowFirebaseMessaging
import com.rensatec.gema.global.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class, shadows = [ShadowFirebaseMessaging::class])
class FenveTroPluginTest {

    @Test
    fun openSettingStartsTheNamedSettingsScreenAndRefusesUnknownEmptyOrMissingSettings() {
        val screen = startApp()
        // Clearing earlier launches makes the next started activity the one that opensetting just
        // started.
        shadowOf(screen).clearNextStartedActivities()
        val page = PageCalls("FenveTro")
        assertTrue(page.call("opensetting", """{"setting":"wifi"}""").isSuccess())
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(screen).nextStartedActivity.action)

        // An unknown name is reported as not supported, while an empty or absent setting is a
        // malformed parameter.
        assertEquals(CommandError.ErrorNotSupported.code, page.call("opensetting", """{"setting":"warp"}""").errorCode())
        assertEquals(CommandError.ErrorMalformedParam.code, page.call("opensetting", """{"setting":""}""").errorCode())
        assertEquals(CommandError.ErrorMalformedParam.code, page.call("opensetting").errorCode())
    }
}
