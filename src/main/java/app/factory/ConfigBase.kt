/*
 * Loads a group's StorageConfig from the JSON asset
 * etherMobile/sharedStorage/sharedstorage.<group>.json, using Gson with a custom AppSignature
 * deserializer. For example, group "pay" reads sharedstorage.pay.json. A missing asset, a parse
 * error or a null parse result all give an empty config.
 */
package app.factory

import android.content.Context
import app.data.AppSignature
import app.data.AppSignatureDeserializer
import app.data.StorageConfig
import com.google.gson.GsonBuilder
import java.io.InputStreamReader

abstract class ConfigBase(context: Context, group: String) {
    private fun loadConfig(context: Context, group: String): StorageConfig {
        val gson = GsonBuilder()
            .registerTypeAdapter(AppSignature::class.java, AppSignatureDeserializer())
            .create()

        return try {
            val path = "etherMobile/sharedStorage/sharedstorage.${group}.json"
            gson.fromJson(InputStreamReader(context.assets.open(path)), StorageConfig::class.java) ?: StorageConfig(emptyList())
        }
        catch (e: Exception)
        {
            StorageConfig(emptyList())
        }
    }

    /**
     * This is set while the ConfigBase constructor runs, so subclass init blocks such as
     * StorageManager's can already read it.
     */
    val config = loadConfig(context, group)
}
