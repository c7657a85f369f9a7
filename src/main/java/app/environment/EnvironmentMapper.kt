/*
 * A null environment, or one with null fields, maps to an empty identifier and an empty web set,
 * never to null.
 */
package app.environment

import app.config6.EnvironmentConfiguration
import app.config6.WebConfigurationSet
import app.environment2.Environment2
import app.mapper.Mapper

/**
 * One environment of app.config.json: its id and its web URLs by web id.
 */
class EnvironmentMapper : Mapper<Environment2, EnvironmentConfiguration> {
    override fun map(input: Environment2?): EnvironmentConfiguration =
        EnvironmentConfiguration(input?.identifier.orEmpty(), WebConfigurationSet(input?.web.orEmpty()))
}
