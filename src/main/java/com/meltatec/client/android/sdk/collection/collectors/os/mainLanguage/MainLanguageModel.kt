/*
 * Holds one collected main-language string and serializes it as a static JSON entry keyed by the
 * MainLanguage collector's static field name.
 */
package com.meltatec.client.android.sdk.collection.collectors.os.mainLanguage

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.StaticCollectionItem
import com.meltatec.client.android.sdk.collection.exceptions.MissingStaticFieldNameException
import org.json.JSONArray

internal class MainLanguageModel (val mainLanguage: String): StaticCollectionItem() {
    @Throws(MissingStaticFieldNameException::class)
    override fun toJSONArray(): JSONArray {
        // A MissingStaticFieldNameException raised while building the entry is not caught here and
        // reaches the caller.
        return buildStatic(CollectorID.MainLanguage.staticFieldName, mainLanguage)
    }
}
