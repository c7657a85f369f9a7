/*
 * Turns a setting name from the page into a system settings intent and starts it over the given
 * activity. The provider hands out a new SettingsOpener on each call. The opener builds an app
 * details intent carrying the package for the two app aliases, and otherwise looks the action up
 * in a fixed table.
 */
package provider

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import exceptions.SettingException

/** Supplies the opener that the "opensetting" command calls. */
interface SettingsProvider {
    fun opener(): SettingsOpener
}

class DefaultSettingsProvider : SettingsProvider {
    override fun opener(): SettingsOpener = SettingsOpener()
}

/** Opens the system settings screen that the page names, e.g. "wifi" or "app". */
class SettingsOpener {

    fun openSetting(activity: Activity, setting: String) {
        // Kotlin's lowercase uses the invariant locale, so "WiFi" and "wifi" both reach the Wi-Fi
        // action.
        val intent = when (setting.lowercase()) {
            "app", "application_details" ->
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
            else -> Intent(ACTIONS[setting.lowercase()] ?: throw SettingException("Unknown setting $setting"))
        }
        activity.startActivity(intent)
    }

    private companion object {
        /**
         * A name missing from this table, other than the two app aliases, throws SettingException
         * before any activity starts.
         */
        val ACTIONS = mapOf(
            "settings" to Settings.ACTION_SETTINGS,
            "wifi" to Settings.ACTION_WIFI_SETTINGS,
            "bluetooth" to Settings.ACTION_BLUETOOTH_SETTINGS,
            "location" to Settings.ACTION_LOCATION_SOURCE_SETTINGS,
            "nfc" to Settings.ACTION_NFC_SETTINGS,
            "data_roaming" to Settings.ACTION_DATA_ROAMING_SETTINGS,
            "date" to Settings.ACTION_DATE_SETTINGS,
            "security" to Settings.ACTION_SECURITY_SETTINGS,
            "display" to Settings.ACTION_DISPLAY_SETTINGS,
            "sound" to Settings.ACTION_SOUND_SETTINGS
        )
    }
}
