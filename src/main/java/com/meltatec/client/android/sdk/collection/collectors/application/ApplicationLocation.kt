/*
 * FOREGROUND goes out as 0 and BACKGROUND as 1, so reordering them changes the values sent.
 */
package com.meltatec.client.android.sdk.collection.collectors.application

/**
 * Sent by ordinal.
 */
enum class ApplicationLocation {
    FOREGROUND,
    BACKGROUND,
}
