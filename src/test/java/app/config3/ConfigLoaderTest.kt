/*
 * Loads the config bundled with the app and checks that the environment picked by its use key
 * opens the web entry page from the app's own assets.
 */
package app.config3

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ConfigLoaderTest {

    @Test
    fun bundledConfigPointsTheEnvironmentAtTheEntryPage() {
        val config = ConfigLoader(RuntimeEnvironment.getApplication()).loadConfig()

        assertEquals("globalPro", config.use)
        assertEquals("https://appassets.androidplatform.net/assets/www/index.html",
            config.findEnvironment(config.use).web.getConfiguration(null).url)
    }
}
