package company2

import app.country2.Country

/** A company as stored by the 1.80 format. */
class CompanyEncrypted180(
    val country: Country?,
    val companyCode: String,
    val userId: String,
    val companyName: String,
    val avatarBackgroundColorIndex: Int,
    val hasMelvaVo: Boolean,
    val hasBiometryEnabled: Boolean,
    val userDataJson: String
)
