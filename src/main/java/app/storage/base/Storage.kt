/*
 * Layers form a chain through getFallback: put recurses down it, so every layer receives the same
 * value, null included, and a cycle of fallbacks would recurse without end.
 */
package app.storage.base

/**
 * One layer of the device UID's storage: read and write reach this layer, get and put the whole
 * chain (a layer's read already asks its fallback when it holds nothing).
 */
abstract class Storage {
    abstract fun read(): String?
    abstract fun write(value: String?)
    abstract fun getFallback(): Storage?

    fun get(): String? = read()

    fun put(value: String?) {
        write(value)
        getFallback()?.put(value)
    }
}
