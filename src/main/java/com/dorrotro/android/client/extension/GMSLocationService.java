/*
 * Asks the fused location provider for the last known location and forwards the result or the
 * failure to the listener given to instantiate.
 */
package com.dorrotro.android.client.extension;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.LocationServices;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public class GMSLocationService implements OnSuccessListener<Location>, OnFailureListener {

    ILocationServiceListener listener;

    /**
     * The lint check is suppressed, so the caller must already hold location permission. The
     * listener is set before the request so callbacks find it.
     */
    @SuppressLint("MissingPermission")
    public void instantiate(ILocationServiceListener listener, Context context) {
        this.listener = listener;
        LocationServices.getFusedLocationProviderClient(context)
           .getLastLocation()
           .addOnSuccessListener(this)
           .addOnFailureListener(this);
    }

    @Override
    public void onFailure(Exception e) {
        listener.onFailure(e);
    }

    @Override
    public void onSuccess(Location location) {
        listener.onSuccess(location);
    }
}
