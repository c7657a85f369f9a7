package com.meltatec.client.android.sdk.collection.collectors.elements

/**
 * Whether an element event came from the user, sent by ordinal.
 */
enum class IsTrusted
