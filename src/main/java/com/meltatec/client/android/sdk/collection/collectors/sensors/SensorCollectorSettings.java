/*
 * InteractionRelativeSensorEvent reads the period at construction and in configure, and reads the
 * delay only when start registers the sensor.
 */
package com.meltatec.client.android.sdk.collection.collectors.sensors;

/**
 * What every sensor collector reads from the configuration: how often a sample is kept (ms) and the
 * delay asked of the sensor at registration (us).
 */
public abstract class SensorCollectorSettings {
    public abstract long getSamplePeriod();

    public abstract int getSensorRegistrationDelay();
}
