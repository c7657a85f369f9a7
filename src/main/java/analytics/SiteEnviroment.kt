/*
 * Environment block of an AdobeEvent; each field defaults to an AdobeTracker constant.
 */
package analytics

data class SiteEnviroment(
    val channel: String = AdobeTracker.CHANNEL,
    val sysEnv: String = AdobeTracker.SYS_ENVIROMENT,
    val pageInstanceID: String = AdobeTracker.PAGE_INSTANCEID,
)
