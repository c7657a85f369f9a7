/*
 * Every setting lives in one map keyed by name. set replaces or adds a value, and the typed
 * getters fetch it under the lock and then convert it, so a number stored as Int, Long or Double
 * can be read through any numeric getter.
 */
package com.meltatec.client.android.sdk.core.configuration

import com.meltatec.client.android.sdk.collection.ConfigKeys

/**
 * The library's settings by key: the defaults below, overridden by what the library user gives.
 */
class ConfigurationRepository {
    /**
     * Map.plus adds the switches after the defaults, where a later pair would win on a clash; no
     * ConfigKeys name matches a default key. The copy into a HashMap is what lets set change
     * values.
     */
    private val values = HashMap<String, Any>(
        mapOf(
            "keyEventsMaskSpecialChars" to false,
            "enableGlobalTouchCollectionMode" to false,
            "touchSizePrecision" to 2,
            "enableElementValuesMasking" to false,
            "elementValuesMaskingList" to "[]",
            "elementTagValueMaxLength" to 100,
            "sensorsDecimalPrecisionPoints" to 4,
            "isMotionAroundTouch" to false,
            "accEventsSamplePeriod" to 100L,
            "accEventsSensorRegistrationDelay" to 100_000,
            "accEventsThreshold" to 0.3,
            "gyroEventsSamplePeriod" to 100L,
            "gyroEventsSensorRegistrationDelay" to 100_000,
            "gyroEventsThreshold" to 0.3,
            "orientationEventsSamplePeriod" to 100L,
            "orientationEventsSensorRegistrationDelay" to 100_000,
            "proximityEventsSamplePeriod" to 100L,
            "proximityEventsSensorRegistrationDelay" to 100_000,
            "dataSendIntervalMs" to 5_000L,
        ) + ConfigKeys.values().map { it.name to true }
    )

    @Synchronized
    fun set(key: String, value: Any) {
        values[key] = value
    }

    /**
     * An unknown key fails at once instead of falling back: getInt("foo") throws
     * IllegalArgumentException.
     */
    @Synchronized
    private fun get(key: String): Any = values[key] ?: throw IllegalArgumentException("No configuration key $key")

    /**
     * Any value that is not a Boolean throws ClassCastException, and the string "true" is not
     * converted.
     */
    fun getBoolean(key: String): Boolean = get(key) as Boolean

    /**
     * toInt truncates toward zero, so a stored 2.9 reads as 2.
     */
    fun getInt(key: String): Int = (get(key) as Number).toInt()

    fun getLong(key: String): Long = (get(key) as Number).toLong()

    fun getDouble(key: String): Double = (get(key) as Number).toDouble()

    /**
     * Any value reads back as text, so 4 gives "4".
     */
    fun getString(key: String): String = get(key).toString()
}
