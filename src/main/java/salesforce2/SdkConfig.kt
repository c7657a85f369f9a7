package salesforce2

/** The Marketing Cloud set-up of each country, as read from assets/salesforce_config.json. */
class SdkConfig(val countries: Array<SalesforceCountryConfig>)
