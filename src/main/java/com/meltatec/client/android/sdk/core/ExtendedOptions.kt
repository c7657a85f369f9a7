package com.meltatec.client.android.sdk.core

import com.meltatec.client.android.sdk.backend.communication.http.ExternalHttpClientFactory

/**
 * Options that can be set by the library user
 */
class ExtendedOptions(
    /**
     * Enables hybrid solution
     */
    val enableHybridSolution: Boolean,
    /**
     * Enables coordinates masking
     */
    val enableCoordinatesMasking: Boolean,
    /**
     * The external http client factory, may be null
     */
     val externalHttpClientFactory: ExternalHttpClientFactory?,
    /**
     * If true then the context events are generated automatically by the SDK
     */
    val enableAutoContext: Boolean,
    /**
     * If true then touch events generated from all activities (across the entire app)
     * otherwise, then touch events generated from current activity only.
     */
    val enableGlobalTouchCollectionMode: Boolean,
    /**
     * List of ViewGroups that will be restricted from data collection.
     */
    val restrictedViewGroupList: List<Int>,
    /**
     * Enables element values masking
     */
    val enableElementValuesMasking: Boolean,
    /**
     * List of element masks
     */
    val elementValuesMaskingList: List<String>
)
