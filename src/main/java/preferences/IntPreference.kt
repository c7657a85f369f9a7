/*
 * Property delegate storing an Int in Preferences; by default it is keyed by property name,
 * unencrypted, with default 0.
 */
package preferences

import kotlin.reflect.KProperty
import storage.Preferences

class IntPreference(
    private val storage: Preferences,
    private val key: String? = null,
    private val defaultValue: Int = 0,
    private val encrypted: Boolean = false
) : PreferenceDelegate<Int> {

    /**
     * A null from storage maps to defaultValue, so with the default arguments a null read gives 0.
     */
    override fun getValue(thisRef: Any, property: KProperty<*>) =
        storage.getInt(key ?: property.name, defaultValue, encrypted) ?: defaultValue

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Int) {
        storage.setInt(key ?: property.name, value, encrypted)
    }
}
