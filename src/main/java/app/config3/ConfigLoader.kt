/*
 * Reads config/app.config.json from the app assets with Gson into AppConfig and maps it to
 * AppConfiguration through DefaultJsonMapper.
 */
package app.config3

import android.content.Context
import app.config6.AppConfiguration
import app.environment2.AppConfig
import app.network.serialization.DefaultJsonMapper
import java.io.InputStreamReader

class ConfigLoader(context: Context): AssetLoader(context) {

    private val json = DefaultJsonMapper()

    fun loadConfig(): AppConfiguration = try {
        val config = json.gson.fromJson(InputStreamReader(open("config/app.config.json")), AppConfig::class.java)
        json.mapper.map(config)
    }catch (e: Exception){
        AppConfiguration("", listOf())
    }
}
