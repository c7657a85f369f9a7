/*
 * Sends UAF request intents to an external client over AIDL through the UafAppSdkAidl singleton.
 * It also lists the packages whose services handle the UAF client MIME type. Only sendRequest and
 * getServiceModuleList do any work.
 */
package com.dorrotro.android.client.appsdk.commlib;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.dorrotro.android.client.appsdk.FidoOut;
import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.commlib.ICommunicationClient;
import com.dorrotro.android.client.commlib.ICommunicationClientResponse;
import com.dorrotro.android.client.utils.AppSDKConfig;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.uaf.AppFinder;
import com.dorrotro.android.uaf.framework.agent.UafAppSdkAidl;

import java.util.ArrayList;
import java.util.List;

/**
 * AIDL client class.
 */
public class UafAidlCommClient implements ICommunicationClient {

	private final static String TAG = "UafAidlCommClient";
	private final Context context;
	
	public UafAidlCommClient(Context context) {
		this.context = context;
	}

	@Override
	public long sendRequest(String serviceModuleName, String serviceName, final Object request, final ICommunicationClientResponse response) {
		// The request must be an Intent; any other object makes this cast throw
		// ClassCastException.
		Intent remoteIntent = (Intent)request;

		try {
			UafAppSdkAidl.Instance().process(remoteIntent, response);
		} catch (UafAppSdkAidl.ServiceException e) {
			Logger.e(TAG, "Failed process AIDL request", e);
			FidoOut fidoOut = new FidoOut();
			fidoOut.fidoStatus = ResultType.NOT_INSTALLED;
			response.onResponse(null, fidoOut);
		}
		// No request id is tracked, so 0 is returned every time.
		return 0;
	}

	@Override
	public void postRequest(String serviceModuleName, String serviceName,
			Object request) {
		//not implemented for AIDL, will use "sendRequest" instead
	}

	@Override
	public void removeRequest(long requestId) {
		//not implemented for AIDL, since there is no request (request is sent directly)
	}

	@Override
	public void waitForResponse(long requestId) {
		//not implemented for AIDL, since there is no request (request is sent directly)
	}

	@Override
	public String[] getServiceModuleList(String serviceName) {
		Logger.i(TAG, "getServiceModuleList() called.");
		AppFinder appFinder = new AppFinder(context, 
					"application/fido.uaf_client+json");
		
		List<ResolveInfo> services = appFinder.getServiceApps();
		
		// With usePreloadedOnly set, user-installed apps are removed from the list in place before
		// the names are taken.
		if (AppSDKConfig.getInstance(context).get(AppSDKConfig.Key.usePreloadedOnly).getAsBoolean()){
			appFinder.removeUserApps(services);
		}
		List<String> packageNames = new ArrayList<String>();
		for (ResolveInfo intent : services){
			// A package with several matching services appears once per service, and no matches
			// give an empty array.
			packageNames.add(intent.serviceInfo.packageName);
		}
		return packageNames.toArray(new String[0]);
	}
}
