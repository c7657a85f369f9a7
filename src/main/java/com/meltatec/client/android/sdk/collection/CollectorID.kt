/*
 * Each collector reports under one of these ids.
 */
package com.meltatec.client.android.sdk.collection

/**
 * Static collectors have the field name their value is sent under; event collectors have none.
 */
enum class CollectorID(val staticFieldName: String? = null) {
    /**
     * These four event collectors have a null field name, so buildStatic throws
     * MissingStaticFieldNameException if it is given theirs.
     */
    AccelerometerEvents,
    ApplicationEvents,
    ContextChange,
    LongPressEvents,
    AndroidID("android_id"),
    ApplicationName("application_name"),
    Bluetooth("bluetooth"),
    ClientPlatform("client_platform"),
    /**
     * Enum names and sent names differ here and below: DeviceCores goes out as "cores",
     * LibraryVersion as "version_client", and Language as "languages".
     */
    DeviceCores("cores"),
    DeviceFingerprint("device_fingerprint"),
    DeviceHardware("device_hardware"),
    DeviceManufacturer("device_manufacturer"),
    DeviceMemory("device_memory"),
    DeviceModel("device_model"),
    DeviceProduct("device_product"),
    DeviceSource("device_source"),
    Display("display"),
    Displays("displays"),
    Keyboards("keyboards"),
    Language("languages"),
    LibraryVersion("version_client"),
    MACAddress("mac_address"),
    MUID("muid"),
    MainLanguage("main_lang"),
    NetworkInterfaces("network_interfaces"),
    OS("os"),
    SensorList("sensor_list"),
    SimData("sim_data"),
    Timezone("time_zone"),
}
