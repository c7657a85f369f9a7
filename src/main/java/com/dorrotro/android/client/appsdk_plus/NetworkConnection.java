/*
 * Static helpers: one checks the active network through the connectivity service, and the other
 * shows a short toast with the SDK's network-unavailable string.
 */
package com.dorrotro.android.client.appsdk_plus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;


/**
 * Whether the device is online, and the message shown when it is not.
 */
public class NetworkConnection {
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a missing active network both count as offline. A
        // network that exists but is still connecting also returns false.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static void showNetworkUnavailableMessage(Context context) {
        Toast.makeText(context, R.string.nnl_appsdk_plus_network_unavailable, Toast.LENGTH_SHORT).show();
    }
}
