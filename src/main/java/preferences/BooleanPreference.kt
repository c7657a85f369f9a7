/*
 * Property delegate storing a Boolean in Preferences under key, or under the property name when
 * key is null.
 */
package preferences

import kotlin.reflect.KProperty
import storage.Preferences

class BooleanPreference(
    private val storage: Preferences,
    private val key: String?,
    private val defaultValue: Boolean,
    private val encrypted: Boolean
) : PreferenceDelegate<Boolean> {

    /**
     * A null from storage also yields defaultValue, so reads are never null.
     */
    override fun getValue(thisRef: Any, property: KProperty<*>) =
        storage.getBoolean(key ?: property.name, defaultValue, encrypted) ?: defaultValue

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Boolean) {
        storage.setBoolean(key ?: property.name, value, encrypted)
    }
}
