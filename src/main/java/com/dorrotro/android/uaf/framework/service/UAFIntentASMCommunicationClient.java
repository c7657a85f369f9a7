/*
 * Lists ASM apps found by their intent MIME type as modules, but only when the app configuration
 * enables remote ASMs. sendRequest answers every request at once with an empty response. The
 * posting, removal and waiting calls do nothing.
 */
package com.dorrotro.android.uaf.framework.service;

import android.content.Context;
import android.content.pm.ResolveInfo;

import com.dorrotro.android.client.commlib.ICommunicationClient;
import com.dorrotro.android.client.commlib.ICommunicationClientResponse;
import com.dorrotro.android.client.utils.AppSDKConfig;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.uaf.AppFinder;
import com.garletra.android.framework.service.Mfac;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/**
 * ASMs of other apps, reached by intent. They are listed only when "useRemoteASM" is set; this
 * in-process client has no activity to receive their results, so a request to one fails.
 */
class UAFIntentASMCommunicationClient implements ICommunicationClient {
    @Override
    public String[] getServiceModuleList(String serviceName) {
        Context context = Mfac.Instance().getContext();
        // The flag may be missing or not a primitive; both count as off.
        JsonElement useRemote = AppSDKConfig.getInstance(context).get(AppSDKConfig.Key.useRemoteASM);
        List<String> packages = new ArrayList<>();
        // A string primitive "true" also counts as on, because Gson parses the string form. A
        // number counts as off.
        if (useRemote != null && useRemote.isJsonPrimitive() && useRemote.getAsBoolean()) {
            for (ResolveInfo app : new AppFinder(context, "application/fido.uaf_asm+json").getIntentApps()) {
                // This app's own package is skipped, since the local client reaches its ASM in
                // process.
                if (!app.activityInfo.packageName.equals(context.getPackageName())) {
                    packages.add(app.activityInfo.packageName);
                }
            }
        }
        return packages.toArray(new String[0]);
    }

    @Override
    public long sendRequest(String serviceModuleName, String serviceName, Object request, ICommunicationClientResponse response) {
        Logger.w("UAFIntentASMCommunicationClient", "No result path to the remote ASM " + serviceModuleName);
        // The callback runs synchronously on the caller's thread with two nulls, so the caller
        // gets an empty reply instead of waiting.
        response.onResponse(null, null);
        // Every call returns ID 0.
        return 0;
    }

    @Override
    public void postRequest(String serviceModuleName, String serviceName, Object request) {
    }

    @Override
    public void removeRequest(long requestId) {
    }

    @Override
    public void waitForResponse(long requestId) {
    }
}
