/*
 * Two suspending reads, the cloud id and the privacy status, and one synchronous privacy setter.
 */
package tracker

import com.adobe.marketing.mobile.MobilePrivacyStatus

/** What the AdobeAnalyticsData plugin's commands ask of the analytics SDK. */
interface AnalyticsTracker {
    suspend fun fetchMarketingCloudId(): String?
    suspend fun fetchPrivacyStatus(): MobilePrivacyStatus
    fun setPrivacyStatus(status: MobilePrivacyStatus)
}
