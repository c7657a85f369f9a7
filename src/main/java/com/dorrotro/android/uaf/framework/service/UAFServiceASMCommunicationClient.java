/*
 * Finds ASM services by MIME type, binds to them and keeps their binder proxies keyed by
 * "package,class". getServiceModuleList binds each service not yet connected, then waits up to 30
 * seconds on a semaphore that onServiceConnected releases once per connection, and returns the
 * keys connected so far. sendRequest looks up a service by key and calls it synchronously, always
 * answering through the callback. The map is guarded by the instance monitor because binding
 * callbacks arrive on the main thread; waiting there would block those callbacks until the
 * timeout.
 */
package com.dorrotro.android.uaf.framework.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;

import com.garletra.android.framework.service.Mfac;
import com.dorrotro.android.client.commlib.ICommunicationClient;
import com.dorrotro.android.client.commlib.ICommunicationClientResponse;
import com.dorrotro.android.client.mfac.ASMCommunicationClientRequest;
import com.dorrotro.android.client.utils.AppSDKConfig;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.uaf.AppFinder;
import com.dorrotro.android.uaf.asm.service.IUafAsmService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class UAFServiceASMCommunicationClient implements ICommunicationClient, ServiceConnection{
    private static final String logTag = UAFServiceASMCommunicationClient.class.getSimpleName();

    /**
     * Replaced on each getServiceModuleList call; its permits count the connections made in that
     * round.
     */
    private Semaphore connectionLatch = null;
    private final Map<String, IUafAsmService> connectedServices = new HashMap<>();

    /**
     * An entry whose binder no longer answers ping is dropped, so callers treat that service as
     * unconnected and bind it again.
     */
    private synchronized IUafAsmService getConnectedService(String PackageAndClassName) {
        IUafAsmService s = connectedServices.get(PackageAndClassName); //non-null means connected
        if (s != null && !s.asBinder().pingBinder()) {
            connectedServices.remove(PackageAndClassName);
            s = null;
        }

        return s;
    }

    @Override
    public String[] getServiceModuleList(String serviceDomain) {
        connectionLatch = new Semaphore(0, false);

        int cnt = 0;
        Context appContext = Mfac.Instance().getContext().getApplicationContext();
        AppFinder finder = new AppFinder(appContext, "application/fido.uaf_asm+json");
        List<ResolveInfo> uafASMserviceList = finder.getServiceApps();
        boolean usePreloadedOnly = AppSDKConfig.getInstance(appContext).get(AppSDKConfig.Key.usePreloadedOnly).getAsBoolean();
        if(usePreloadedOnly){
            finder.removeUserApps(uafASMserviceList);
        }

        Intent bindAIDLService =  new Intent();
        bindAIDLService.setAction("org.fidoalliance.aidl.FIDO_OPERATION");
        bindAIDLService.setType("application/fido.uaf_asm+json");

        // Only unconnected services are bound and counted: with 3 services found and 1 still live,
        // cnt is 2 and the wait needs 2 releases.
        for (ResolveInfo i: uafASMserviceList) {
            String s = i.serviceInfo.packageName + "," + i.serviceInfo.name;
            if (getConnectedService(s) == null) {
                // The same intent is reused; setPackage replaces the previous target on each pass.
                bindAIDLService.setPackage(i.serviceInfo.applicationInfo.packageName);
                try {
                    appContext.bindService (bindAIDLService, this, Context.BIND_AUTO_CREATE);
                    ++cnt;
                } catch (SecurityException e) {
                    Logger.e(logTag, "Unable to bind service:" + s, e);
                }
            }
        }

        try {
            // wait until every bound service has connected
            if (!connectionLatch.tryAcquire(cnt, 30, TimeUnit.SECONDS)) {
                // After a timeout the method still returns whichever services did connect.
                Logger.w(logTag, "Not all ASM services were connected");
            }
        } catch (InterruptedException e) {
            Logger.e(logTag, "Error while acquiring service lock ", e);
            // Restores the interrupt flag so the caller can still see the interruption.
            Thread.currentThread().interrupt();
        }

        synchronized(this) { //no onServiceConnected/Disconnected in progress
            Logger.i(logTag, "UAF AIDL ASM list: " + connectedServices.keySet());
            // toArray builds a new array under the lock, so later connections or disconnections do
            // not change the returned list.
            return connectedServices.keySet().toArray(new String[0]);
        }
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder binder) {
        // Same "package,class" key format that getServiceModuleList and sendRequest use.
        String s = className.getPackageName() + "," + className.getClassName();
        Logger.i(logTag, "Connected to remote ASM service " + s);

        synchronized(this) {
            connectedServices.put(s, IUafAsmService.Stub.asInterface(binder));
        }

        // One permit per connection, released after the map update, so the waiting thread sees the
        // new entry.
        connectionLatch.release();
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        synchronized(this) {
            connectedServices.remove(className.getPackageName() + "," + className.getClassName());
        }

        Mfac.Instance().getContext().unbindService(this);
    }

    @Override
    public void postRequest(String serviceDomain, String serviceModule, Object vRequest) {
    }
    @Override
    public void removeRequest(long lReqId) {
    }

    @Override
    public long sendRequest(String serviceDomain, String serviceModule, Object requestObject, ICommunicationClientResponse callback) {
        Logger.i(logTag, "Sending request to remote ASM service " + serviceDomain);
        ASMCommunicationClientRequest asmRequest = (ASMCommunicationClientRequest) requestObject;
        String asmResponse = null;
        try {
            // serviceDomain serves as the map key and must be one of the strings returned by
            // getServiceModuleList.
            IUafAsmService srv = getConnectedService(serviceDomain);
            if (srv != null) {
                asmResponse = srv.sendRequest(asmRequest.sRequest);
            }
        } catch (RemoteException e) {
            Logger.e(logTag, "Failed to connect to remote service.", e);
        }

        // The callback runs in every case; a missing service or a RemoteException yields a null
        // response, and 0 is returned as the request id.
        callback.onResponse(null, asmResponse);
        return (long) 0;
    }
    @Override
    public void waitForResponse(long lReqId) {
    }
}
