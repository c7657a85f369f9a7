/*
 * initialize makes a fresh SettingsOpener on every call. @Throws lists SettingException in the
 * Java signature, so Java callers must handle it.
 */
package settings

import android.app.Activity
import exceptions.SettingException
import provider.SettingsOpener

/** Opens the system settings screen named by the setting for the activity. */
class SettingHandler {
    @Throws(SettingException::class)
    fun initialize(activity: Activity, setting: String) = SettingsOpener().openSetting(activity, setting)
}
