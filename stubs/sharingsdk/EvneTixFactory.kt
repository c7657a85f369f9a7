/*
 * Stand-in for the secure sharing SDK's factory (not served): builds the EvneTix client; the
 * configuration file the app names is not read by the stand-in.
 */
package sharingsdk

import android.content.Context
import sharing.EvneTix

object EvneTixFactory {
    fun create(context: Context, @Suppress("UNUSED_PARAMETER") configFile: String) = EvneTix(context)
}
