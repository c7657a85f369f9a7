package company2

import app.country2.Country

/** A company as stored by the 2.39.000 format. */
class CompanyEncrypted239000(
    val country: Country?,
    val companyCode: String,
    val userId: String,
    val companyName: String,
    val clientId: String,
    val businessId: String,
    val language: String,
    val avatarBackgroundColorIndex: Int,
    val hasMelvaVo: Boolean,
    val encryptedSalesForceId: String?,
    val hasBiometryEnabled: Boolean,
    val userDataJson: String
)
