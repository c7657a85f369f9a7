/*
 * Provides thin helpers over the Marketing Cloud SDK. The extensions on PushModuleInterface
 * forward to its push and region message managers. withSdk, withIdentity and withPushModule do not
 * run their block directly: it runs from inside the SDK callbacks, and callers reach the module or
 * identity through these wrappers.
 */
package app.bridge2

import com.google.firebase.messaging.RemoteMessage
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk
import com.salesforce.marketingcloud.sfmcsdk.components.identity.Identity
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleInterface

fun PushModuleInterface.handleDataMessage(data: Map<String, String>) {
    this.pushMessageManager.handleMessage(data)
}

fun PushModuleInterface.handleRemoteMessage(message: RemoteMessage) {
    this.pushMessageManager.handleMessage(message)
}

fun PushModuleInterface.isGeofenceEnabled(): Boolean {
    return this.regionMessageManager.isGeofenceMessagingEnabled
}

fun PushModuleInterface.isPushEnabled2(): Boolean {
    return this.pushMessageManager.isPushEnabled
}

fun PushModuleInterface.enablePush2() {
    this.pushMessageManager.enablePush()
}

/**
 * A null profileId leaves the identity untouched.
 */
fun Identity.setProfileId(profileId: String?) {
    if (profileId != null) {
        this.setProfileId(profileId)
    }
}

fun PushModuleInterface.setPushToken2(token: String) {
    this.pushMessageManager.setPushToken(token)
}

/**
 * True calls enablePush and false calls disablePush, so this one call covers both switches.
 */
fun PushModuleInterface.setPushEnabled(e: Boolean) {
    if (e) this.pushMessageManager.enablePush() else this.pushMessageManager.disablePush()
}

fun PushModuleInterface.setGeofenceEnabled(e: Boolean) {
    if (e) this.regionMessageManager.enableGeofenceMessaging()
    else this.regionMessageManager.disableGeofenceMessaging()
}

fun PushModuleInterface.disablePush2() {
    this.pushMessageManager.disablePush()
}

/**
 * The block runs from the callback given to SFMCSdk.requestSdk, so it may not have run yet when
 * withSdk returns.
 */
fun withSdk(block: (SFMCSdk) -> Unit) {
    SFMCSdk.requestSdk { sdk -> block(sdk) }
}

fun withIdentity(block: (Identity) -> Unit) {
    withSdk { sdk ->
        block(sdk.identity)
    }
}

/**
 * Nests the sdk.mp callback inside withSdk, and the block receives the PushModuleInterface passed
 * to that callback.
 */
fun withPushModule(block: (PushModuleInterface) -> Unit) {
    withSdk { sdk ->
        sdk.mp { pushModule ->
            block(pushModule)
        }
    }
}
