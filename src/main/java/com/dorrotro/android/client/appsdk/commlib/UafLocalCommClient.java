/*
 * Handles UAF requests in the same process by calling UafIntentProcessor.processIntent through
 * reflection. The returned intent is parsed into a FidoOut for the response callback. Everything
 * runs on the calling thread, and the callback fires before sendRequest returns unless an
 * exception reaches the outer catch.
 */
package com.dorrotro.android.client.appsdk.commlib;

import android.content.Context;
import android.content.Intent;

import com.dorrotro.android.client.appsdk.FidoOut;
import com.dorrotro.android.client.appsdk.uaf.UafIntentParser;
import com.dorrotro.android.client.commlib.ICommunicationClient;
import com.dorrotro.android.client.commlib.ICommunicationClientResponse;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.uaf.framework.service.UafIntentProcessor;

import java.lang.reflect.Method;

/**
 * In-process client class.
 */
public class UafLocalCommClient implements ICommunicationClient {

	private final static String TAG = "UafLocalCommClient";

	private final Context context;
	private final ActivityProxy activityProxy;

	public UafLocalCommClient(Context context, ActivityProxy activityProxy) {
		this.context = context;
		this.activityProxy = activityProxy;
	}

	@Override
	public long sendRequest(String serviceModuleName, String serviceName, final Object request, final ICommunicationClientResponse response) {
		try {
			Intent remoteIntent = (Intent)request;

			// the processor is invoked via reflection
			Class cls = UafIntentProcessor.class;

			Intent nativeIntent = null;
			try {
				Object object = cls.newInstance();
				// The method is looked up by its exact parameter list (Intent, Context,
				// ActivityProxy, boolean); a changed signature ends up in the catch below.
				Method proc = cls.getMethod("processIntent", Intent.class, Context.class, ActivityProxy.class, boolean.class );

				// The request counts as local unless its extras contain the key remote, and an
				// intent with no extras is local.
				boolean isLocal = remoteIntent.getExtras() == null || !remoteIntent.getExtras().containsKey("remote");

				nativeIntent = (Intent)proc.invoke(object, remoteIntent, context, activityProxy, isLocal);
			} catch (Exception e) {
				// Any reflection or processing failure leaves nativeIntent null, and that null is
				// still handed to the parser.
				Logger.e(TAG, "Failed to receive Uaf response from service", e);
			}

			FidoOut result = UafIntentParser.parseUafResponseIntent(nativeIntent);

			response.onResponse(null, result);
		}catch (Exception e) {
			Logger.e(TAG, "Failed to process Uaf response", e);
		}

		return 0;
	}


	@Override
	public void postRequest(String serviceModuleName, String serviceName, Object request) {
		//not implemented for local calls, will use "sendRequest" instead
	}

	@Override
	public void removeRequest(long requestId) {
		//not implemented for local calls, since request is sent directly
	}

	@Override
	public void waitForResponse(long requestId) {
		//not implemented for local calls, since request is sent directly

	}

	@Override
	public String[] getServiceModuleList(String serviceName) {
		// No discovery is done for in-process calls, and null is returned rather than an empty
		// array.
		return null;
	}
}
