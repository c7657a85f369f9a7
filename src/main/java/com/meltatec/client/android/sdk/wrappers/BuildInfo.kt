/*
 * Exposes device build fields from android.os.Build as properties that are read on each access, so
 * an instance holds no state of its own.
 */
package com.meltatec.client.android.sdk.wrappers

class BuildInfo {
    val product: String
        get() = android.os.Build.PRODUCT

    val model: String
        get() = android.os.Build.MODEL

    val fingerprint: String
        get() = android.os.Build.FINGERPRINT

    val version: String
        get() = android.os.Build.VERSION.RELEASE

    val hardware: String
        get() = android.os.Build.HARDWARE

    val manufacturer: String
        get() = android.os.Build.MANUFACTURER
}
