/*
 * Converts the versioned stored company collections to the current CompaniesData, mapping each
 * element to a Company and keeping the order in a new mutable list.
 */
package renvevel.mapper

import company2.Company
import company2.CompaniesData
import company2.CompaniesData180
import company2.CompaniesData239000
import company2.CompanyEncrypted180
import company2.CompanyEncrypted239000

/**
 * Mappers from the versioned companies objects to the current model
 */

fun CompaniesData180.toCardList(): CompaniesData =
    CompaniesData(companies.map { it.toCard() }.toMutableList())

fun CompaniesData239000.toAccountList(): CompaniesData =
    CompaniesData(companies.map { it.toAccount() }.toMutableList())

/**
 * Same positional order as toAccount, but clientId, businessId and language become empty strings
 * and encryptedSalesForceId null.
 */
fun CompanyEncrypted180.toCard(): Company = Company(
    country, companyCode, userId, companyName, "", "", "",
    avatarBackgroundColorIndex, hasMelvaVo, null, hasBiometryEnabled, userDataJson
)

fun CompanyEncrypted239000.toAccount(): Company = Company(
    country, companyCode, userId, companyName, clientId, businessId, language,
    avatarBackgroundColorIndex, hasMelvaVo, encryptedSalesForceId, hasBiometryEnabled, userDataJson
)
