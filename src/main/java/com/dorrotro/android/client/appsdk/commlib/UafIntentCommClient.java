/*
 * Sends UAF request intents to an external client app by starting an activity through the caller's
 * ActivityProxy, and lists installed apps that accept the UAF client MIME type. sendRequest points
 * the intent at IntentHelperActivity, which does the launch. It then passes the proxy's returned
 * result to the response callback before returning. getServiceModuleList keeps only candidate
 * activities from other packages that pass isUafClient.
 */
package com.dorrotro.android.client.appsdk.commlib;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.dorrotro.android.client.commlib.ICommunicationClient;
import com.dorrotro.android.client.commlib.ICommunicationClientResponse;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.AppSDKConfig;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.uaf.AppFinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Intent client class.
 */
public class UafIntentCommClient implements ICommunicationClient {

    private final static String TAG = "UafIntentCommClient";
    private final Context context;
    private final ActivityProxy activityProxy;

    public UafIntentCommClient(Context context, ActivityProxy activityProxy) {
        this.context = context;
        this.activityProxy = activityProxy;
    }

    @Override
    public long sendRequest(String serviceModuleName, String serviceName, final Object request, final ICommunicationClientResponse response) {
        // An ActivityProxy without an Activity cannot start the helper, so the call fails before
        // any intent is sent.
        if (!activityProxy.hasActivity()) {
            throw new IllegalArgumentException("Caller Activity is required for calling remote client with intent");
        }

        Intent remoteIntent = (Intent) request;
        // Points the intent at IntentHelperActivity, which launches the client app from its own
        // Activity context.
        activityProxy.setIntentClass(remoteIntent, IntentHelperActivity.class);

        Object result = activityProxy.startActivityForResult(remoteIntent, null, 0);

        // The result object from the proxy is passed on as is, with a null session id. 0 is
        // returned because there is no request id.
        response.onResponse(null, result);

        return 0;
    }


    @Override
    public void postRequest(String serviceModuleName, String serviceName,
                            Object request) {
        //not implemented for intent, will use "sendRequest" instead
    }

    @Override
    public void removeRequest(long requestId) {
        //not implemented for intent, since it is sync call
    }

    @Override
    public void waitForResponse(long requestId) {
        //not implemented for intent, since it is sync call
    }

    @Override
    public String[] getServiceModuleList(String serviceName) {
        Logger.i(TAG, "getServiceModuleList() called.");

        AppFinder appFinder = new AppFinder(context,
                "application/fido.uaf_client+json");
        List<ResolveInfo> activities = appFinder.getIntentApps();

        // With usePreloadedOnly set, user-installed apps are removed from the list in place.
        if (AppSDKConfig.getInstance(context).get(AppSDKConfig.Key.usePreloadedOnly).getAsBoolean()) {
            appFinder.removeUserApps(activities);
        }
        List<String> packageNames = new ArrayList<String>();
        for (ResolveInfo intent : activities) {
            //skip this app itself and keep only FIDO UAF clients
            if (!intent.activityInfo.applicationInfo.packageName.equals(context.getPackageName())) {
                try {
                    if (isUafClient(intent)) {
                        packageNames.add(intent.activityInfo.applicationInfo.packageName);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    Logger.e(TAG, "Error while determining if an installed App is a client", e);
                }
            }
        }
        return packageNames.toArray(new String[0]);

    }

    /**
     * Decides whether a resolved activity's package is a UAF client. From API 21 (Lollipop) on,
     * every candidate is accepted without a lookup. Below that, the package must declare a
     * permission whose name matches the FIDO client permission pattern, and a package declaring no
     * permissions is rejected.
     */
    private boolean isUafClient(ResolveInfo intent) throws PackageManager.NameNotFoundException {
        Logger.i(TAG, "Checking FIDO UAF client with packageName, " + intent.activityInfo.applicationInfo.packageName);
        PackageManager packageMgr = context.getPackageManager();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }

        PackageInfo packageInfo = packageMgr.getPackageInfo(intent.activityInfo.applicationInfo.packageName, PackageManager.GET_PERMISSIONS);
        if (null == packageInfo.permissions) {
            return false;
        }
        for (PermissionInfo permInfo : packageInfo.permissions) {
            if (permInfo.name.matches("org.fidoalliance.uaf.permissions.FIDO_CLIENT")) {
                return true;
            }
        }
        return false;
    }

}
