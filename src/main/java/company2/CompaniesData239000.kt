package company2

/** The companies list as stored by the 2.39.000 format. */
class CompaniesData239000(val companies: List<CompanyEncrypted239000>)
