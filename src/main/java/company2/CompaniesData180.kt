package company2

/** The companies list as stored by the 1.80 format. */
class CompaniesData180(val companies: List<CompanyEncrypted180>)
