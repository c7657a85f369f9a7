/*
 * Maps a user-data Bundle to a Company, turning missing string keys into empty strings and storing
 * the whole Bundle under a 'value' key as userDataJson.
 */
package renvevel.mapper

import android.os.Bundle
import app.country2.Country
import app.extensions.toJson
import company2.Company
import org.json.JSONObject

/**
Mapper based on the returned userData map, wrapped into a 'value' key to provide it as a single object
 */
internal class PlainBundleUserDataMapper : UserDataMapper {
    override fun map(userData: Bundle, country: Country?): Company {
        val userDataMap = userData.toJson()
        val wrappedUserDataJsonObject = JSONObject()
        wrappedUserDataJsonObject.put("value", userDataMap)
        // Biometry comes from fido's isEnrolled flag: getBoolean returns false when that key is
        // absent, and the elvis below gives false when fido itself is missing.
        val fidoBundle = userData.getBundle("fido")

        return Company(
            country,
            userData.getString("idAccessCard") ?: "",
            userData.getString("userId") ?: "",
            "",
            userData.getString("clientId") ?: "",
            userData.getString("businessId") ?: "",
            userData.getString("language") ?: "",
            hasBiometryEnabled = fidoBundle?.getBoolean("isEnrolled") ?: false,
            userDataJson = wrappedUserDataJsonObject.toString()
        )
    }
}
