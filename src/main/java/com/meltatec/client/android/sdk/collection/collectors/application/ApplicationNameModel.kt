/*
 * Static item holding the application name and package name. It is serialized as a two-element
 * array, which buildStatic wraps under the ApplicationName collector's static field name.
 */
package com.meltatec.client.android.sdk.collection.collectors.application

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.StaticCollectionItem
import com.meltatec.client.android.sdk.collection.exceptions.MissingStaticFieldNameException
import org.json.JSONArray

/**
 * Contains the application name and package name.
 */
class ApplicationNameModel(val applicationName: String, val packageName: String) : StaticCollectionItem() {
    @Throws(MissingStaticFieldNameException::class)
    override fun toJSONArray(): JSONArray {
        val innerItemAsJson = JSONArray()
        // Position matters: the name comes first and the package name second.
        innerItemAsJson.put(clearNull(applicationName))
        innerItemAsJson.put(clearNull(packageName))
        // The static field name comes from the CollectorID entry and not from this instance.
        return buildStatic(CollectorID.ApplicationName.staticFieldName, innerItemAsJson)
    }
}
