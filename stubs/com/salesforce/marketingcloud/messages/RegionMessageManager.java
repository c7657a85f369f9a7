// Stand-in for the Salesforce Marketing Cloud SDK (not served): only the members the app calls.
package com.salesforce.marketingcloud.messages;

/** Geofence messaging switch (no location monitoring here). */
public final class RegionMessageManager {
    private boolean geofenceEnabled;

    public boolean isGeofenceMessagingEnabled() { return geofenceEnabled; }
    public void enableGeofenceMessaging() { geofenceEnabled = true; }
    public void disableGeofenceMessaging() { geofenceEnabled = false; }
}
