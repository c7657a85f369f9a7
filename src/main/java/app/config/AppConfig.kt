/*
 * Holds mutable app settings: a flavor, an enabled flag and a string map.
 */
package app.config

class AppConfig(var flavor: String = "",
                var isEnabled: Boolean = true,
                val globalConfiguration: MutableMap<String, String> = mutableMapOf<String, String>()
)
