package storage2

import app.prefs2.Storage
import serializer.DefaultSerializer
import serializer.Serializer

object StorageRegistry {
    /**
     * Both properties throw if read before configure has run.
     */
    lateinit var storage: Storage
    lateinit var serializer: Serializer

    /**
     * Calling configure again replaces both values, and later readers see only the latest pair.
     */
    fun configure(
        storage: Storage,
        serializer: Serializer = DefaultSerializer()
    ) {
        this.storage = storage
        this.serializer = serializer
    }
}
