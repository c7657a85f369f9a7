/*
 * Turns a user-data Bundle into a Company, storing the whole Bundle under a 'value' key as
 * userDataJson; biometry counts as enabled only when the fido bundle holds a non-empty id.
 */
package renvevel.mapper

import android.os.Bundle
import app.country2.Country
import app.extensions.toJson
import company2.Company
import org.json.JSONObject

class FirstNameUserDataMapper: UserDataMapper {
    override fun map(userData: Bundle, country: Country?): Company {
        val userDataMap = userData.toJson()
        val wrappedUserData = JSONObject()
        wrappedUserData.put("value", userDataMap)
        // Null when either the fido bundle or its id is absent; an empty id also gives false
        // below.
        val fidoIdValue = userData.getBundle("fido")?.getString("id")

        // Missing string keys become empty strings, except encryptedSalesForceId, which stays
        // null.
        return Company(
            country,
            userData.getString("idAccessCard") ?: "",
            userData.getString("userId") ?: "",
            userData.getString("firstName") ?: "",
            userData.getString("clientId") ?: "",
            userData.getString("businessId") ?: "",
            userData.getString("language") ?: "",
            encryptedSalesForceId = userData.getString("encryptedSalesForceId"),
            hasBiometryEnabled = !fidoIdValue.isNullOrEmpty(),
            userDataJson = wrappedUserData.toString()
        )
    }
}
