/*
 * Collects the device's main language on demand when enableMainLanguageFeature allows it, wrapping
 * the string form of the Locale wrapper's dafault value in a MainLanguageModel.
 */
package com.meltatec.client.android.sdk.collection.collectors.os.mainLanguage

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.ConfigKeys
import com.meltatec.client.android.sdk.collection.collectors.OnDemandCollector
import com.meltatec.client.android.sdk.wrappers.Locale

internal class MainLanguageCollector(private val locale: Locale) : OnDemandCollector<MainLanguageModel>() {
    override val friendlyName: String
        get() = "main_lang"

    override val collectorID: CollectorID
        get() = CollectorID.MainLanguage

    override val configKey: ConfigKeys
        get() = ConfigKeys.enableMainLanguageFeature

    override fun runCollection(): MainLanguageModel {
        // The value is read again on every run, so a locale change appears in the next collection.
        val language = locale.dafault.toString()
        return MainLanguageModel(language)
    }

}
