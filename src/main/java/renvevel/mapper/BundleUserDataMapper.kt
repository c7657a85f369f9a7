package renvevel.mapper

import android.os.Bundle
import app.country2.Country
import app.extensions.toJson
import company2.Company
import org.json.JSONObject

/**
Mapper based on the returned userData map, wrapped into a 'value' key to provide it as a single object;
biometry is taken from the fido 'isEnrolled' flag
 */
class BundleUserDataMapper : UserDataMapper {
    override fun map(userData: Bundle, country: Country?): Company {
        // The whole bundle is serialised and nested under "value", so readers of userDataJson must
        // unwrap that key.
        val userDataMap = userData.toJson()
        val wrappedUserDataJsonObject = JSONObject()
        wrappedUserDataJsonObject.put("value", userDataMap)
        val fidoBundle = userData.getBundle("fido")

        // Missing string keys become empty strings; the fourth field, filled from firstName by
        // FirstNameUserDataMapper, is always empty here.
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
