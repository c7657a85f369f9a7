/*
 * Each entry maps a class to a lambda that builds that service when it is called.
 */
package dialer

import kotlin.reflect.KClass

/** Process-wide factories of the CallNumber plugin's services, by type; the plugin registers them. */
object ServiceRegistry {
    val providers: MutableMap<KClass<*>, () -> Any> = mutableMapOf()
}
