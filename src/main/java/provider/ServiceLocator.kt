/*
 * Keeps one process-wide map from service type to factory, reached through a single eagerly
 * created instance.
 */
package provider

import kotlin.reflect.KClass

/** Process-wide factories of the FenveTro plugin's services, by type; the plugin registers them. */
class ServiceLocator private constructor() {
    private val factories: MutableMap<KClass<*>, () -> Any> = mutableMapOf()

    /**
     * Returns the live map, so a put registers for every caller, and a second put for the same
     * type replaces the first.
     */
    fun getFactories(): MutableMap<KClass<*>, () -> Any> = factories

    companion object {
        private val instance = ServiceLocator()

        @JvmStatic
        fun getInstance(): ServiceLocator = instance
    }
}
