/*
 * Gson-mapped parameters whose JSON "value" field carries the phone number.
 */
package app.params

import com.google.gson.annotations.SerializedName

data class PhoneParams(
    @SerializedName("value")
    val phone: String?
)
