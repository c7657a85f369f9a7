/*
 * Maps an AppConfig into an AppConfiguration and converts each environment with EnvironmentMapper.
 */
package app.environment

import app.environment2.AppConfig
import app.mapper.Mapper
import app.config6.AppConfiguration

class EnvironmentListMapper(
    private val environmentMapper: EnvironmentMapper = EnvironmentMapper(),
) : Mapper<AppConfig, AppConfiguration> {
    /**
     * A null input or null fields give an empty use value and an empty environment list instead of
     * failing.
     */
    override fun map(input: AppConfig?): AppConfiguration {
        val environments = input?.environments?.map(environmentMapper::map).orEmpty()
        return AppConfiguration(input?.use.orEmpty(), environments)
    }
}
