/*
 * Calls BiometricsPlugin directly, without starting the app, under Robolectric's biometric
 * shadows. The first test reads the enabled state and the type list. It then turns authentication
 * off on the shadow manager and expects the same check to be refused. The second test expects code
 * 3 when no activity is given. With a FragmentActivity, it waits until the biometric prompt
 * fragment is attached.
 */
package plugins

import android.hardware.biometrics.BiometricManager
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.rensatec.plugin.biometrics.BiometricsPlugin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager

@RunWith(RobolectricTestRunner::class)
class BiometricPromptPluginTest {
    /**
     * These prompt parameters are shared by both authenticate calls, and they ask for STRONG, the
     * same authenticators the enabled checks use.
     */
    private val prompt = """{"title_text":"Pay","cancel_text":"Cancel","authenticators":"STRONG"}"""

    @Test
    fun checkEnabledAnswersWithTheDeviceStateAndRefusesACallWithoutAuthenticators() {
        val page = PageCalls(BiometricsPlugin())
        val state = page.call("checkenabled", """{"authenticators":"STRONG"}""")
        assertEquals(0, state.getJSONObject("payload").getInt("code"))
        assertEquals("NONE", page.call("biometrictypes").getJSONArray("payload").getString(0))
        // A call whose parameters lack the authenticators field is refused with status 1.
        assertEquals(1, page.call("checkenabled", "{}").getInt("status"))
        val manager = RuntimeEnvironment.getApplication().getSystemService(BiometricManager::class.java)
        // Setting the shadow's canAuthenticate to false makes the same STRONG check fail, and the
        // test expects status 1 with payload code 4.
        Shadow.extract<ShadowBiometricManager>(manager).setCanAuthenticate(false)
        val refused = page.call("checkenabled", """{"authenticators":"STRONG"}""")
        assertEquals(1, refused.getInt("status"))
        assertEquals(4, refused.getJSONObject("payload").getInt("code"))
    }

    @Test
    fun authenticateNeedsAnActivityAndShowsThePromptOnIt() {
        // With no activity given, the prompt has nowhere to appear, and the test expects payload
        // code 3.
        assertEquals(3, PageCalls(BiometricsPlugin()).call("authenticate", prompt).getJSONObject("payload").getInt("code"))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        PageCalls(BiometricsPlugin(), activity).send("authenticate", prompt)
        // The fragment only appears after main-looper work runs. So the loop idles the looper in 5
        // ms steps for up to 5 seconds, and the assertion below fails if the fragment never shows
        // up.
        val end = System.currentTimeMillis() + 5000
        while (activity.supportFragmentManager.findFragmentByTag("androidx.biometric.BiometricFragment") == null &&
            System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("androidx.biometric.BiometricFragment"))
    }
}
