/*
 * Stored company record whose identity rests only on country code, company code and user id.
 */
package company2

import app.country2.Country

/**
 * A company (a user's access to one company code in one country) as stored on the device. Two
 * companies are equal when their unique key is, so a newer copy replaces the stored one.
 */
class Company(
    val country: Country?,
    val companyCode: String,
    val userId: String,
    val companyName: String,
    val clientId: String,
    val businessId: String,
    val language: String,
    var avatarBackgroundColorIndex: Int = 0,
    var hasMelvaVo: Boolean = false,
    val encryptedSalesForceId: String? = null,
    val hasBiometryEnabled: Boolean = false,
    val userDataJson: String = ""
) {
    /**
     * With no country, the first part is "null": company 12 of user u1 gives "null:12:u1".
     */
    val uniqueKey: String
        get() = "${country?.code}:$companyCode:$userId"

    /**
     * Every other field, including the mutable ones, is ignored, so copies that differ only there
     * are equal.
     */
    override fun equals(other: Any?) = other is Company && other.uniqueKey == uniqueKey

    override fun hashCode() = uniqueKey.hashCode()
}
