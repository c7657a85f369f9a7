/*
 * Holds one app-wide ProximityManager; reading it before initialize throws, and each initialize
 * call replaces it.
 */
package app.proximity2

import android.content.Context
import proximity.ProximityContextAdapter
import proximity.ProximityManager

object ProximityManagerHolder {
    lateinit var proximityManager: ProximityManager

    fun initialize(context: Context) {
        proximityManager = ProximityManager(ProximityContextAdapter(context))
    }
}
