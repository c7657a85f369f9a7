/*
 * Holds one stored value with its timestamps and version, and turns it into ContentValues for a
 * given key and scope.
 */
package app.data

import android.content.ContentValues
import com.google.gson.annotations.SerializedName

/**
 * Entry for the Android storage
 */
data class StorageEntry(
    @SerializedName("value")
    val value: String?,
    @SerializedName("created")
    val created: String?,
    @SerializedName("modified")
    val modified: String?,
    @SerializedName("version")
    val version: String?
) {

    /**
     * The column names are fixed strings, and null fields are put as null values rather than left
     * out.
     */
    fun toContentValues(key: String, scope: String) : ContentValues {
        return ContentValues().apply {
            put("key", key)
            put("scope", scope)
            put("value", value)
            put("created", created)
            put("modified", modified)
            put("version", version)
        }
    }
}
