package preferences

import kotlin.properties.ReadWriteProperty

/**
 * A property kept in the settings storage.
 */
interface PreferenceDelegate<T> : ReadWriteProperty<Any, T>
