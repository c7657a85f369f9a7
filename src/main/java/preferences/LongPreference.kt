/*
 * Property delegate storing a Long in Preferences under key, or under the property name when key
 * is null.
 */
package preferences

import kotlin.reflect.KProperty
import storage.Preferences

class LongPreference(
    private val storage: Preferences,
    private val key: String?,
    private val defaultValue: Long,
    private val encrypted: Boolean
) : PreferenceDelegate<Long> {

    /**
     * The key is resolved on each access, and the trailing ?: keeps the read non-null.
     */
    override fun getValue(thisRef: Any, property: KProperty<*>) =
        storage.getLong(key ?: property.name, defaultValue, encrypted) ?: defaultValue

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Long) {
        storage.setLong(key ?: property.name, value, encrypted)
    }
}
