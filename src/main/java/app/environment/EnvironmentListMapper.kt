package app.environment

import app.environment2.AppConfig
import app.mapper.Mapper
import app.settings.AppSettings

class EnvironmentListMapper(
    private val environmentMapper: EnvironmentMapper = EnvironmentMapper(),
) : Mapper<AppConfig, AppSettings> {
    override fun map(input: AppConfig?): AppSettings {
        val environments = input?.environments?.map(environmentMapper::map).orEmpty()
        return AppSettings(mapWeb(input?.web), environments)
    }
}
