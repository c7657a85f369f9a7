/*
 * Creates a SettingHandler, initializes it for the given activity and setting name, and returns
 * it; the method is declared to propagate SettingException.
 */
package activitysetup

import android.app.Activity

import exceptions.SettingException
import settings.SettingHandler

class SettingOpener {
    @Throws(SettingException::class)
    fun openSetting(activity: Activity, setting: String): SettingHandler {
        val handler = SettingHandler()
        handler.initialize(activity, setting)
        return handler
    }
}
