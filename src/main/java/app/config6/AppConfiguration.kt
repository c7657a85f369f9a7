/*
 * Holds a list of environment configurations and finds one by its id.
 */
package app.config6

data class AppConfiguration(val use: String, val environments: List<EnvironmentConfiguration>) {

    fun findEnvironment(id: String): EnvironmentConfiguration {
        // An unknown id yields an environment with an empty id and default web settings.
        return environments.firstOrNull { it.id == id } ?: EnvironmentConfiguration("", WebConfigurationSet())
    }

}
