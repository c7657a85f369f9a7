/*
 * Gson-mapped per-country configuration; each property reads the JSON key named in its
 * SerializedName, for example countryCode from "country".
 */
package salesforce2

import com.google.gson.annotations.SerializedName

data class SalesforceCountryConfig(
    @SerializedName("country")
    val countryCode: String,
    @SerializedName("appId")
    val appId: String,
    @SerializedName("accessToken")
    val accessToken: String,
    @SerializedName("serverURL")
    val serverURL: String,
    @SerializedName("mid")
    val mid: String
)
