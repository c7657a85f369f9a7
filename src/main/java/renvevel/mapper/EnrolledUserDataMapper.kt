package renvevel.mapper

import android.os.Bundle
import app.country2.Country
import app.extensions.toJson
import company2.Company
import org.json.JSONObject

/**
Mapper based on the returned userData map, wrapped into a 'value' key to provide it as a single object;
biometry is enabled when the fido 'id' is present
 */
internal class EnrolledUserDataMapper : UserDataMapper {
    override fun map(userData: Bundle, country: Country?): Company {
        val userDataMap = userData.toJson()
        val wrappedUserDataJsonObject = JSONObject()
        wrappedUserDataJsonObject.put("value", userDataMap)
        // An id of "" counts as not enrolled, the same as a missing fido bundle or id.
        val fidoIdValue = userData.getBundle("fido")?.getString("id")

        return Company(
            country,
            userData.getString("idAccessCard") ?: "",
            userData.getString("userId") ?: "",
            "",
            userData.getString("clientId") ?: "",
            userData.getString("businessId") ?: "",
            userData.getString("language") ?: "",
            hasBiometryEnabled = !fidoIdValue.isNullOrEmpty(),
            userDataJson = wrappedUserDataJsonObject.toString()
        )
    }
}
