/*
 * InteractionRelativeSensorEvent reads the precision at construction and in configure, and reads
 * the touch flag on every sample.
 */
package com.meltatec.client.android.sdk.collection.collectors.sensors;

/**
 * Settings of the motion sensors: the decimals kept of each reading, and whether samples are only
 * sent around the user's interactions.
 */
public abstract class InteractionSensorSettings extends SensorCollectorSettings {
    public abstract int getSensorPrecision();

    public abstract boolean isMotionAroundTouch();
}
