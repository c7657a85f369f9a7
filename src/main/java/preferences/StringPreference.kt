/*
 * Property delegate storing a nullable String in Preferences under key or the property name.
 */
package preferences

import kotlin.reflect.KProperty
import storage.Preferences

class StringPreference(
    private val storage: Preferences,
    private val key: String? = null,
    private val defaultValue: String? = null,
    private val encrypted: Boolean = false
) : PreferenceDelegate<String?> {

    /**
     * Unlike the other delegates there is no ?: fallback, so whatever storage returns, null
     * included, is passed through.
     */
    override fun getValue(thisRef: Any, property: KProperty<*>) =
        storage.getString(key ?: property.name, defaultValue, encrypted)

    override fun setValue(thisRef: Any, property: KProperty<*>, value: String?) {
        storage.setString(key ?: property.name, value, encrypted)
    }
}
