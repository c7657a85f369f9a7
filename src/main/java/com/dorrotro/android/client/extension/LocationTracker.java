/*
 * Decides per operation whether to attach a device location entry and, if so, fetches a fix
 * through Google or Huawei mobile services and reports the outcome as a JSON entry. start() sets
 * tracking from the configured mode, checks the screen lock, service availability and permission,
 * then asks a location service to call back onSuccess or onFailure. Either callback releases a
 * semaphore that finish() waits on for up to two seconds, so start() must run before finish() on
 * the same instance. finish() turns the fix, or the reason none arrived, into a status code and
 * writes the entry.
 */
package com.dorrotro.android.client.extension;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.AppSDKConfig;
import com.dorrotro.android.client.utils.HelperActivity;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.client.utils.MobileServicesAvailabilityChecker;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Extension processor that adds a "dorrotro.uaf.location" entry with coordinates, accuracy, country
 * code and a status code. start() decides whether to track and asks the location service for a
 * fix; finish() waits briefly for it and writes the result.
 */
public class LocationTracker implements IExtensionProcessor,
        ILocationServiceListener {

    private static final String TAG = "LocationTracker";

    private final Context appContext;
    /**
     * Static, so permission checks and prompts from every LocationTracker instance in the process
     * are serialized; the single permit lets only one thread check or request permission at a
     * time.
     */
    private static final Semaphore permissionRequestLock = new Semaphore(1);
    /**
     * Starts with no permits; each onSuccess or onFailure callback adds one, which finish() takes
     * as the sign that a result arrived.
     */
    private final Semaphore locationSemaphore = new Semaphore(0);
    private Location lastLocation = null;
    /**
     * True from the moment start() chooses to track until finish() writes the entry; while it is
     * false, finish() writes nothing.
     */
    private boolean tracking;
    /**
     * Outcome carried from start() into finish(); any value other than OK makes finish() skip the
     * wait and write just that code.
     */
    private StatusCode status;

    public LocationTracker(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Either a fine or a coarse grant is enough, so a coarse-only grant still counts as permitted.
     */
    private boolean hasLocationPermission() {
        return androidx.core.content.ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || androidx.core.content.ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void start(IExtensionList extensionList, HashMap<ExtProcParamKey, String> params, Activity caller) {
        ExtensionProcessorDefaults.startWithActivity((IExtensionProcessor)this, extensionList, params, caller);
    }

    @Override
    public void start(IExtensionList extensionList,
                      HashMap<ExtProcParamKey, String> params,
                      ActivityProxy callerProxy) {
        tracking = false;
        // A "dorrotro.uaf.location" entry already in the list counts as the caller asking for
        // location; it is removed once tracking is chosen and replaced in finish().
        final boolean draft = extensionList.getExtension("dorrotro.uaf.location") != null;
        ExtensionMode extMode = ExtensionConfigHelper.getConfigExtensionMode(appContext, AppSDKConfig.Key.sendLocation.name(),
                params.get(ExtProcParamKey.EXT_OP_TYPE));
        // Mode decides tracking: always tracks; requested tracks only when the caller put a
        // location entry in the list; permitted tracks only if permission is already granted, so
        // the prompt below is not reached in that mode; any other mode leaves tracking false and
        // the operation adds nothing.
        switch (extMode) {
            case always:
               tracking = true;
                break;
            case requested:
                if (draft)
                    tracking = true;
                break;
            case permitted:
                if(hasLocationPermission())
                    tracking = true;
                break;
            default:
                break;
        }
        if (tracking) {
            // Reset for each run so a fix from an earlier operation cannot be reported for this
            // one.
            status = StatusCode.OK;
            lastLocation = null;
            if (draft)
            {
                extensionList.removeExtension("dorrotro.uaf.location");
            }

            boolean canTrack = true;
            KeyguardManager keyguardManager = (KeyguardManager) appContext.getSystemService(Context.KEYGUARD_SERVICE);
            // A locked device is reported as a permission problem (code 5) and no location service
            // is contacted.
            if (keyguardManager != null && keyguardManager.inKeyguardRestrictedInputMode()) {
                status = StatusCode.NO_APP_PERMISSION;
                Logger.w(TAG, "status: " + status + ", reason: The device is locked");
                canTrack = false;
            } else if ((MobileServicesAvailabilityChecker.isGMSAvailable(appContext) &&
                    MobileServicesAvailabilityChecker.isGMSLocationLibraryAvailable(appContext)) ||
                    (MobileServicesAvailabilityChecker.isHMSAvailable(appContext) &&
                    MobileServicesAvailabilityChecker.isHMSLocationLibraryAvailable(appContext))) {
                boolean hasPermission = false;
                try {
                    // Held across the check, the prompt launch and the recheck; the finally
                    // releases it even when the missing-activity exception is thrown.
                    permissionRequestLock.acquire();
                    if (hasLocationPermission())
                        hasPermission = true;
                    else {
                        // From Android 6.0 location is a runtime permission, so a helper activity
                        // is started to ask the user; on older releases only the recheck below
                        // runs.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if(callerProxy.hasActivity()) {
                                final Intent intent = callerProxy.createIntent(HelperActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                callerProxy.startActivityForResult(intent, null, 0);
                            }
                            else
                                throw new IllegalArgumentException("Caller Activity is required for showing request permission dialog");
                        }
                        // Rechecked after the prompt is launched; if it still reports no grant,
                        // the status becomes code 5 and no service is contacted.
                        hasPermission = hasLocationPermission();
                    }
                } catch (InterruptedException e) {
                    throw new IllegalStateException("Problem during wait", e);
                } finally {
                    permissionRequestLock.release();
                }
                if (!hasPermission) {
                    status = StatusCode.NO_APP_PERMISSION;
                    Logger.w(TAG, "status: " + status + ", reason: User has disabled location visibility");
                    canTrack = false;
                }
            } else {
                status = StatusCode.LOCATION_SERVICES_NOT_INSTALLED;
                Logger.w(TAG, "status: " + status + ", reason: Neither GooglePlayServices nor HMS CORE is available");
                canTrack = false;
            }

            // Google services are used whenever their location library is present, even if Huawei
            // services are also available; Huawei is used only otherwise.
            if (canTrack) {
                if (MobileServicesAvailabilityChecker.isGMSAvailable(appContext) &&
                        MobileServicesAvailabilityChecker.isGMSLocationLibraryAvailable(appContext)) {
                    new GMSLocationService().instantiate(this, appContext);
                } else {
                    // The HMS location service is optional and therefore loaded by reflection
                    try {
                        Class<?> hmsLocationServiceClass = Class.forName("com.dorrotro.android.client.extension.HMSLocationService");
                        Method instantiateMethod = hmsLocationServiceClass.getDeclaredMethod("instantiate", ILocationServiceListener.class, Context.class);
                        Constructor<?> hmsLocationServiceConstructor = hmsLocationServiceClass.getConstructor();
                        Object hmsServiceObject = hmsLocationServiceConstructor.newInstance();
                        instantiateMethod.invoke(hmsServiceObject, this, appContext);
                    } catch (NoSuchMethodException | ClassNotFoundException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
                        // A failed reflective load sets code 3, so finish() does not wait for a
                        // callback that will not come.
                        status = StatusCode.LOCATION_SERVICES_NOT_INSTALLED;
                    }
                }
            }
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void finish(IExtensionList extensionList, HashMap<ExtProcParamKey, String> params) {
        // Nothing is added when start() chose not to track, whatever the mode was.
        if (!tracking)
            return;

        LocationParams locationParams = new LocationParams();
        if (status == StatusCode.OK) {
            try {
                // The boolean result is not checked: after 2000 ms with no callback the code goes
                // on with lastLocation still null and handles it like a failed fix.
                locationSemaphore.tryAcquire(2000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }

            Context context = appContext;
            if (lastLocation != null) {
                status = StatusCode.OK;
                locationParams.longitude = lastLocation.getLongitude();
                locationParams.latitude = lastLocation.getLatitude();
                locationParams.accuracy = lastLocation.getAccuracy();

                Geocoder gcd = new Geocoder(context, Locale.getDefault());
                try {
                    // Asks for at most one address; the country code stays null when the geocoder
                    // finds none or throws IOException, and the entry is still written.
                    List<Address> addresses = gcd.getFromLocation(locationParams.latitude, locationParams.longitude, 1);
                    if (addresses != null && addresses.size() > 0)
                        locationParams.countryCode = addresses.get(0).getCountryCode();
                } catch (IOException e) {
                    Logger.w(TAG, "Failed to get country code from location");
                }
            } else {
                LocationManager locMgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                if (locMgr != null) {
                    // GPS is checked before network and the loop stops at the first enabled
                    // provider; an exception from one provider is logged and that provider is
                    // treated as not enabled.
                    List<String> providers = Arrays.asList(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER);
                    boolean found = false;
                    for(String provider : providers) {
                        boolean enabled;
                        try {
                            enabled = locMgr.isProviderEnabled(provider);
                            if (enabled) {
                                found = true;
                                break;
                            } else {
                                Logger.w(TAG, "Sensor " + provider + " is disabled");
                            }
                        } catch (Exception e) {
                            Logger.w(TAG, "Failed checking " + provider + ". exception: " + e);
                        }
                    }
                    // An enabled provider with no fix means no signal (code 4); none enabled means
                    // the sensor is off (code 2). Example: GPS disabled and network enabled gives
                    // found true and code 4.
                    status = found ? StatusCode.LOCATION_SIGNAL_UNAVAILABLE : StatusCode.LOCATION_SENSOR_UNAVAILABLE;
                } else {
                    status = StatusCode.LOCATION_SERVICES_NOT_INSTALLED;
                    Logger.w(TAG, "Failed to get LocationManager");
                }
            }
        }
        locationParams.status = status.getCode();

        // A default Gson leaves out null fields, so without a fix the entry holds only the status,
        // e.g. {"status":2}.
        Gson gson = new Gson();
        String json = gson.toJson(locationParams);
        extensionList.addExtension("dorrotro.uaf.location", json, false);
        // Clearing the flag makes a second finish() without a new start() a no-op.
        tracking = false;
    }

    @Override
    public void onSuccess(Location location) {
        // Stored before the release so the thread woken in finish() sees this fix.
        lastLocation = location;
        locationSemaphore.release();
    }

    @Override
    public void onFailure(Exception e) {
        // No location is stored, so finish() falls through to the provider check and reports code
        // 2 or 4.
        Logger.w(TAG, "Connection failed. Error Code: " + e.getMessage());
        locationSemaphore.release();
    }

    /**
     * Serialized as the entry's value; the boxed fields can be null and are then omitted, while
     * status is a primitive and is always present.
     */
    public static class LocationParams {
        @Expose public Double longitude;
        @Expose public Double latitude;
        @Expose public Float accuracy;
        @Expose public String countryCode;
        @Expose public int status;
    }

    /**
     * Each constant's numeric code is what finish() writes into the status field.
     */
    public enum StatusCode {
        OK(0, "Location fetched successfully."),
        UNKNOWN (1, "Unknown error has occurred."),
        LOCATION_SENSOR_UNAVAILABLE(2, "Location sensor is not available."),
        LOCATION_SERVICES_NOT_INSTALLED(3, "Location services not installed."),
        LOCATION_SIGNAL_UNAVAILABLE(4, "Location signal is not available."),
        NO_APP_PERMISSION(5, "Permission denied for location signal."),
        ;

        private final int code;
        private final String description;

        StatusCode(final int code, final String description) {
            this.code = code;
            this.description = description;
        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }
    }
}
