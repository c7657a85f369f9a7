package com.meltatec.client.android.sdk.backend.communication.http

/**
 * The library user's own http client factory, optionally given in ExtendedOptions.
 */
interface ExternalHttpClientFactory
