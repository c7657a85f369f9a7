/*
 * Stand-in for the secure sharing SDK's factory (not served): builds the EvneTix client over a
 * preferences file named after the configuration file the app names.
 */
package sharingsdk

import android.content.Context
import sharing.EvneTix

object EvneTixFactory {
    fun create(context: Context, configFile: String) =
        EvneTix(context.getSharedPreferences(configFile.substringBeforeLast('.'), Context.MODE_PRIVATE))
}
