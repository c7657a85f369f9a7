/*
 * Implements the tracker on the Adobe Mobile SDK. Construction registers the application and
 * configures the SDK with the config's identifier. Each suspending call wraps one SDK callback in
 * a coroutine continuation.
 */
package tracker

import android.app.Application
import android.content.Context
import app.adobe.AdobeException
import app.analytics.AnalyticsConfig
import com.adobe.marketing.mobile.AdobeCallbackWithError
import com.adobe.marketing.mobile.AdobeError
import com.adobe.marketing.mobile.Identity
import com.adobe.marketing.mobile.MobileCore
import com.adobe.marketing.mobile.MobilePrivacyStatus
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/** The Adobe Mobile SDK configured with the country's launch identifier. */
class DefaultAnalyticsTracker(context: Context, config: AnalyticsConfig) : AnalyticsTracker {

    init {
        // setApplication needs the Application, so the application context is cast instead of
        // using the caller's context.
        MobileCore.setApplication(context.applicationContext as Application)
        MobileCore.configureWithAppID(config.identifier)
    }

    override suspend fun fetchMarketingCloudId(): String? = suspendCoroutine { continuation ->
        Identity.getExperienceCloudId(object : AdobeCallbackWithError<String> {
            override fun call(value: String?) = continuation.resume(value)
            // An SDK failure surfaces as an AdobeException thrown from the suspended call,
            // carrying the error's code and name.
            override fun fail(error: AdobeError) =
                continuation.resumeWithException(AdobeException(error.errorCode, error.errorName))
        })
    }

    /**
     * No failure callback is registered, so the call stays suspended until the SDK reports a
     * status.
     */
    override suspend fun fetchPrivacyStatus(): MobilePrivacyStatus = suspendCoroutine { continuation ->
        MobileCore.getPrivacyStatus { continuation.resume(it) }
    }

    override fun setPrivacyStatus(status: MobilePrivacyStatus) = MobileCore.setPrivacyStatus(status)
}
