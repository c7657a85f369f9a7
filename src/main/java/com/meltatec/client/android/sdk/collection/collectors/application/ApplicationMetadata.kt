package com.meltatec.client.android.sdk.collection.collectors.application

/**
 * Various static data about the application.
 */
class ApplicationMetadata(val name: String, val packageName: String, val permissions: List<String>, val firstInstallTime: Long)
