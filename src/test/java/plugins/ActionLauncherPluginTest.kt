/*
 * Calls ActionLauncher plugin commands the way the page does, through PageCalls, and checks either
 * the intent each command starts or the error code it replies with. started requires a successful
 * reply and takes the next started intent. chosen also requires that intent to be a chooser and
 * unwraps the intent inside it.
 */
package plugins

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.provider.Settings
import app.result6.CommandError
import com.google.firebase.messaging.ShadowFirebaseMessaging
import com.rensatec.gema.global.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class, shadows = [ShadowFirebaseMessaging::class])
class ActionLauncherPluginTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var page: PageCalls

    @Before
    fun start() {
        startApp()
        // Drops the intents the app's start queued, so nextStartedActivity returns the command's
        // own intent.
        shadowOf(app).clearNextStartedActivities()
        page = PageCalls("ActionLauncher")
    }

    private fun started(command: String, params: String): Intent {
        val reply = page.call(command, params)
        assertTrue("$command: $reply", reply.isSuccess())
        // Null when the command started nothing.
        return shadowOf(app).nextStartedActivity
    }

    private fun chosen(command: String, params: String) =
        started(command, params).also { assertEquals(Intent.ACTION_CHOOSER, it.action) }
            .getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!

    @Test
    fun eachCommandStartsTheIntentItBuilds() {
        // Zoom 1500 in the given URI comes out as z=17.
        assertEquals("geo:4.6,-74.1?z=17", started("openmaps", """{"uriString":"geo:4.6,-74.1?z=1500"}""").dataString)
        assertEquals("https://example.org", chosen("openuri", """{"scheme":"https://example.org"}""").dataString)
        assertEquals("market://details?id=com.example", started("openmarket", """{"packageId":"com.example"}""").dataString)
        assertEquals("tel:555", started("opendialer", """{"value":"555"}""").dataString)
        assertEquals("hello", chosen("share", """{"value":"hello"}""").getStringExtra(Intent.EXTRA_TEXT))
        started("openappsettings", """{"value":"com.example"}""").let {
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, it.action)
            assertEquals("package:com.example", it.dataString)
        }
    }

    @Test
    fun canOpenUriRepliesWhetherSomeAppHandlesItAndCallsWithoutTheirParametersAreMalformed() {
        assertEquals(CommandError.ErrorDefault.code, page.call("canopenuri", """{"scheme":"bank://pay"}""").errorCode())
        // Registering a ResolveInfo with package and application info for a VIEW intent on that
        // URI makes the package manager report a handler.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("bank://pay")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.bank"; name = "com.bank.Pay"
                applicationInfo = ApplicationInfo().apply { packageName = "com.bank" } } })
        assertTrue(page.call("canopenuri", """{"scheme":"bank://pay"}""").isSuccess())

        // Each command gets parameters it cannot use: empty objects, or an unexpected key for
        // openuri.
        for ((command, params) in listOf("openmaps" to "{}", "canopenuri" to "{}", "openuri" to """{"x":1}""",
                "openmarket" to "{}", "opendialer" to "{}", "share" to "{}", "sharefile" to """{"value":"aGk="}""",
                "openappsettings" to "{}")) {
            // The command name is the assertion message, so a failure names which command replied
            // otherwise.
            assertEquals(command, CommandError.ErrorMalformedParam.code, page.call(command, params).errorCode())
        }
    }
}
