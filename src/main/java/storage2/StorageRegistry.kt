/*
 * Holds the process-wide preferences wrapper and serializer. configure must run before either one
 * is read, or the lateinit access throws.
 */
package storage2

import app.prefs2.PrefsWrapper
import serializer.DefaultSerializer
import serializer.Serializer

object StorageRegistry {
    lateinit var storage: PrefsWrapper
    lateinit var serializer: Serializer

    fun configure(
        storage: PrefsWrapper,
        serializer: Serializer = DefaultSerializer()
    ) {
        this.storage = storage
        this.serializer = serializer
    }
}
