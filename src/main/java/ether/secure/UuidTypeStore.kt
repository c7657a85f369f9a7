package ether.secure

import android.content.Context
import android.content.SharedPreferences

/**
 * Opens a named SharedPreferences file and, when a CRC entry is present,
 * reads the stored CRC and type on creation; the read values are not kept.
 */
class UuidTypeStore(context: Context, name: String = "UuidType") {
    /** Backing preferences file. */
    private val preferences: SharedPreferences =
        context.getSharedPreferences(name, Context.MODE_PRIVATE)

    init {
        // getString throws ClassCastException if CRC is stored as a non-string.
        if (preferences.contains(CRC_TAG)) {
            preferences.getString(CRC_TAG, "unknown")
        }
        if (preferences.contains(CRC_TAG)) {
            // Gated on CRC, not on Type; getInt throws if Type is stored as a non-int.
            preferences.getInt(TYPE, -10)
        }
    }

    private companion object {
        private const val CRC_TAG = "CRC"

        private const val TYPE = "Type"
    }
}
