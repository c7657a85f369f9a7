/*
 * Binds the generic JSON mapper to AppConfig and AppConfiguration, using a new
 * EnvironmentListMapper unless another is passed.
 */
package app.network.serialization

import app.environment.EnvironmentListMapper
import app.environment2.AppConfig
import app.config6.AppConfiguration

class DefaultJsonMapper(
    mapper: EnvironmentListMapper = EnvironmentListMapper()
) : JsonMapper<AppConfig, AppConfiguration>(
    mapper = mapper
)
