/*
 * Pairs an environment id with its set of web configurations.
 */
package app.config6

data class EnvironmentConfiguration(val id: String, val web: WebConfigurationSet)
