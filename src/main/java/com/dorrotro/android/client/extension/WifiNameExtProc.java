/*
 * Adds the connected Wi-Fi network's SSID as an extension entry when the configured mode allows
 * it. start() decides whether to report, checks the Wi-Fi state permission, asks for fine location
 * permission if needed and requires GPS to be enabled, leaving pending true and a WifiManager set
 * only when every check passes. finish() then reads the SSID, but only while a Wi-Fi network is
 * connected.
 */
package com.dorrotro.android.client.extension;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.AppSDKConfig;
import com.dorrotro.android.client.utils.HelperActivity;
import com.dorrotro.android.client.utils.Logger;

import java.util.HashMap;
import java.util.concurrent.Semaphore;

/**
 * Extension processor that adds the current Wi-Fi SSID as "dorrotro.wifi.ssid" when the mode,
 * permissions and location settings allow it.
 */
public class WifiNameExtProc implements IExtensionProcessor {

    /**
     * Static, so location permission prompts are serialized across all instances in the process.
     */
    private static final Semaphore permissionRequestLock = new Semaphore(1);
    private final Context context;
    /**
     * Set only when start() passes every check, together with pending staying true, so finish()
     * never reads it while unset.
     */
    private WifiManager wifiManager;
    private boolean pending;

    public WifiNameExtProc(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void start(IExtensionList extensionList, HashMap<ExtProcParamKey, String> params, Activity caller) {
        ExtensionProcessorDefaults.startWithActivity((IExtensionProcessor)this, extensionList, params, caller);
    }

    @Override
    public void start(IExtensionList extensionList, HashMap<ExtProcParamKey,
            String> params, ActivityProxy caller) {
        pending = false;
        boolean draft = extensionList.getExtension("dorrotro.wifi.ssid") != null;
        ExtensionMode extMode = ExtensionConfigHelper.getConfigExtensionMode(context,
                AppSDKConfig.Key.sendWifiSSID.name(), params.get(ExtProcParamKey.EXT_OP_TYPE));
        // always reports; requested needs the caller's entry; permitted requires both Wi-Fi state
        // and fine location to be granted already; any other mode leaves pending false and the
        // method returns.
        switch (extMode) {
            case always:
                pending = true;
                break;
            case requested:
                if (draft)
                    pending = true;
                break;
            case permitted:
                if(androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_WIFI_STATE)
                        == PackageManager.PERMISSION_GRANTED && hasFineLocationPermission())
                    pending = true;
                break;
            default:
                break;
        }

        if(!pending)
            return;

        if (draft)
            extensionList.removeExtension("dorrotro.wifi.ssid");

        // A missing Wi-Fi state permission is not requested from the user; the run stops, and any
        // caller's entry has already been removed.
        boolean hasPermission = androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_WIFI_STATE)
                == PackageManager.PERMISSION_GRANTED;
        if (!hasPermission) {
            Logger.w("WifiNameExtProc","Missing wifi state permission");
            pending = false;
            return;
        }

        hasPermission = hasFineLocationPermission();
        if (!hasPermission) {
            // The lock covers the prompt launch and the recheck, and the finally releases it even
            // if the missing-activity exception is thrown; below Android 6.0 only the recheck
            // runs.
            try {
                permissionRequestLock.acquire();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (caller.hasActivity()) {
                        final Intent intent = caller.createIntent(HelperActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        caller.startActivityForResult(intent, null, 0);
                    } else
                        throw new IllegalArgumentException("Caller Activity is required for showing request permission dialog");

                }
                hasPermission = hasFineLocationPermission();
            } catch (InterruptedException e) {
                throw new IllegalStateException("Problem during wait", e);
            } finally {
                permissionRequestLock.release();
            }
        }
        if (!hasPermission) {
            Logger.w("WifiNameExtProc","Missing location permission, User has disabled location visibility");
            pending = false;
            return;
        }

        boolean canRead = true;
        LocationManager locMgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked; with it disabled, or with no LocationManager, the SSID
        // is not read.
        if (locMgr == null || !locMgr.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Logger.w("WifiNameExtProc","Location is disabled.");
            pending = false;
            canRead =false;
        }
        if(canRead) {
        wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void finish(IExtensionList extensionList, HashMap<ExtProcParamKey,
            String> params) {
        // Nothing to do when start() declined or stopped early.
        if (!pending)
            return;

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean isConnected = false;
        if (cm != null) {
            // Looks only at the Wi-Fi network type; when it is not connected the method returns
            // without an entry and pending stays true.
            NetworkInfo activeNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            isConnected = activeNetwork != null && activeNetwork.isConnected();
        }
        if(!isConnected) {
            return;
        }

        // The SSID is written exactly as getConnectionInfo() returns it, with no trimming or
        // checks.
        extensionList.addExtension("dorrotro.wifi.ssid", wifiManager
                .getConnectionInfo().getSSID(),false);
        pending = false;
    }

    /**
     * Unlike LocationTracker, a coarse location grant does not count here.
     */
    private boolean hasFineLocationPermission() {
        return androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }
}
