/*
 * Property delegate storing a Float in Preferences under key, or under the property name when key
 * is null.
 */
package preferences

import kotlin.reflect.KProperty
import storage.Preferences

class FloatPreference(
    private val storage: Preferences,
    private val key: String?,
    private val defaultValue: Float,
    private val encrypted: Boolean
) : PreferenceDelegate<Float> {

    override fun getValue(thisRef: Any, property: KProperty<*>) =
        storage.getFloat(key ?: property.name, defaultValue, encrypted) ?: defaultValue

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Float) {
        // Writes use the same key rule as reads, so a property named ratio with no key is stored
        // as "ratio".
        storage.setFloat(key ?: property.name, value, encrypted)
    }
}
