package com.meltatec.client.android.sdk.collection.collectors.elements

/**
 * The kind of an element event, sent by ordinal.
 */
enum class ElementEventType
