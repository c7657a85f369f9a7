/*
 * ConfigurationRepository seeds every name here to true, so each collector stays on until its key
 * is set to false.
 */
package com.meltatec.client.android.sdk.collection

/**
 * The configuration switch of each collector; the name is the key read from ConfigurationRepository.
 */
enum class ConfigKeys {
    /**
     * Event collectors use the is- prefix and static ones the enable…Feature form, except
     * isSensorList.
     */
    isAccelerometerEvents,
    isApplicationEvents,
    isContextChange,
    isLongPressEvents,
    isSensorList,
    enableCoresFeature,
    enableDeviceFingerprintFeature,
    enableDeviceHardwareFeature,
    enableDeviceManufacturerFeature,
    enableDeviceModelFeature,
    enableDeviceProductFeature,
    enableDisplayFeature,
    enableMainLanguageFeature,
    enableMemoryFeature,
    enableOSVersionFeature,
    enablePlatformFeature,
    enableSimDataFeature,
    enableSourceFeature,
    enableTimeZoneFeature,
    enableVersionFeature,
}
