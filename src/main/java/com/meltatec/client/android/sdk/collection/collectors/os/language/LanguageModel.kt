/*
 * Renders a list of language strings as one static item keyed by the Language static field name.
 */
package com.meltatec.client.android.sdk.collection.collectors.os.language

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.StaticCollectionItem
import com.meltatec.client.android.sdk.collection.exceptions.MissingStaticFieldNameException
import org.json.JSONArray

/** Static language information. */
class LanguageModel(val languagesList: List<String>) : StaticCollectionItem() {
    @Throws(MissingStaticFieldNameException::class)
    override fun toJSONArray(): JSONArray {
        // Passing a JSONArray keeps the value an array rather than a single string. Entries keep
        // the list's order.
        return buildStatic(CollectorID.Language.staticFieldName, JSONArray(languagesList))
    }
}
