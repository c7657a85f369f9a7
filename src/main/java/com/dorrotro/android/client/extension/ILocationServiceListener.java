/*
 * Callback pair for a location lookup: onSuccess gets the location, onFailure gets the exception.
 */
package com.dorrotro.android.client.extension;

import android.location.Location;

/**
 * Receives the last known location from a location service, or why it could not be had.
 */
public interface ILocationServiceListener {

    void onSuccess(Location location);

    void onFailure(Exception e);
}
