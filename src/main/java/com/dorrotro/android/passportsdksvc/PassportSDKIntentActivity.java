/*
 * Runs one SDK request carried in the launching intent and returns a JSON reply as the activity
 * result. onCreate registers the activity with ActivityTracker under an id. On first creation
 * only, it also marks a request started on IntentQueue and runs PassportAPIProcessorTask on that
 * queue's executor. The task parses the intent's JSON parameters, calls the matching AppSDKPlus
 * method, and folds any returned data plus a result type into a nested JSON string. onPostExecute
 * ends the IntentQueue request and passes the result intent to ActivityTracker under the same id,
 * not to an activity reference.
 */
package com.dorrotro.android.passportsdksvc;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.dorrotro.android.client.appsdk.AppSDKException;
import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.appsdk_plus.AppSDKPlus;
import com.dorrotro.android.client.appsdk_plus.AppSdkPlusConfig;
import com.dorrotro.android.client.appsdk_plus.AppSdkPlusJson;
import com.dorrotro.android.client.appsdk_plus.AuthenticationData;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.ActivityTracker;
import com.dorrotro.android.client.utils.IntentQueue;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.client.utils.Outcome;

import java.util.List;

import org.json.JSONObject;

/**
 * Calls the Passport SDK for the sent in request - runs, and then finishes.
 */
public class PassportSDKIntentActivity extends Activity {

	private static final String logTag = "PassportSDKIntentActivity";

	// ----------------------------------------------------------------------------------------------------
	// Incoming intent fields
	public static final String PASSPORT_SDK_PARAMS = "passportsdkparams";

	// ----------------------------------------------------------------------------------------------------
	// Outgoing JSON fields
	// Fields in the actual response string
	public static final String UAF_PROTOCOL_MESSAGE = "uafProtocolMessage";
	/**
	 * Used twice: inside the inner response for checkRegPossible output, and in the outer
	 * envelope, where it is always an empty string.
	 */
	public static final String ADDITIONAL_DATA = "additionalData";
	/**
	 * Always written, even when the call fails, so every reply carries a result type.
	 */
	public static final String RESULT_TYPE = "ResultType";
	public static final String SESSION_DATA = "sessionData";
	public static final String PROFILE_DATA = "profileData";
	public static final String INFO_LIST = "infoList";

	// ----------------------------------------------------------------------------------------------------
	// Instance fields

	/** Instance data that is preserved when the activity is stopped (ex. rotate screen). */
	private int activityId;

	// ----------------------------------------------------------------------------------------------------
	// Lifecycle

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.i(logTag, "onCreate");
		super.onCreate(savedInstanceState);
		if( savedInstanceState == null) {
			// Only a newly created activity starts the request; a recreated one (ex. after a rotate) just re-registers.
			activityId = ActivityTracker.getActivityTracker().generateActivityId();
			// Registration happens before the task starts, under the same id that onPostExecute
			// later uses in updateActivity.
			ActivityTracker.getActivityTracker().onCreateActivity(activityId, this);
			// Paired with IntentQueue.finishRequest in onPostExecute. The task gets an
			// ActivityProxy built from this activity and keeps only the id.
			IntentQueue.startRequest();
			new PassportAPIProcessorTask(activityId).executeOnExecutor(IntentQueue.getExecutor(), ActivityProxy.createFromActivity(this));
		} else {
			// Restore instance data.
			activityId = savedInstanceState.getInt("activityId");
			// A recreated activity skips the task and re-registers under the saved id, the id the
			// running task will use to deliver its result.
			ActivityTracker.getActivityTracker().onCreateActivity(activityId, this);
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the id on every destroy, including one caused by a rotate; the new
		// instance's onCreate registers it again.
		ActivityTracker.getActivityTracker().onDestroyActivity(activityId);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key must match the getInt in onCreate, or a recreated activity would lose its id.
		outState.putInt("activityId", activityId);
	}

	/** Do nothing. This keeps a "Back" action from ending the running request. */
	@Override
	public void onBackPressed() {
	}

	// ----------------------------------------------------------------------------------------------------
	// Specific behavior

	private static class PassportAPIProcessorTask extends AsyncTask<ActivityProxy, Void, String> {
		/**
		 * Only the id is kept, not the activity; the result is routed through ActivityTracker by
		 * this id.
		 */
		private final int activityId;

		PassportAPIProcessorTask(int activityId) {
			Logger.i(logTag, "PassportAPIProcessorTask: PassportAPIProcessorTask");
			this.activityId = activityId;
		}

		@Override
		protected String doInBackground(ActivityProxy... activityProxy) {
			Logger.i(logTag, "PassportAPIProcessorTask: doInBackground");
			// Stays empty if the final JSON encoding fails, and that empty string is then sent as
			// the message.
			String result = "";

			// Starts as SUCCESS and changes only in the default switch case or in a catch block.
			Enum op_result = ResultType.SUCCESS;

			// Get the arguments set from the intent caller.
			ActivityProxy activity = activityProxy[0];
			// Collects per-method output. It is later stored as a string value inside the outer
			// message, not as a nested object.
			JSONObject respJSON = new JSONObject();

			// Get the incoming data (from the Java Intent)
			Intent in = activity.getIntent();

			try {
				String stringArgs = in.getStringExtra(PASSPORT_SDK_PARAMS);
				Logger.i(logTag, String.format("Incoming passport JSON: %s",stringArgs));

				// Extract the args using the Java objects
				AppSdkPlusJson sdkPlusArgs = AppSdkPlusJson.deserialize(stringArgs);

				// Only execute method if method name provided
				if(sdkPlusArgs.method == null)
					throw new AppSDKException(ResultType.PROTOCOL_ERROR, "Unsupported method name provided");

				// ... build up the SDK config...
				AppSdkPlusConfig appSdkPlusConfig = new AppSdkPlusConfig(sdkPlusArgs.regServerURL, sdkPlusArgs.authServerURL, sdkPlusArgs.serverAdapter, true);

				// ... add the filters and start the SDK ...
				AppSDKPlus appSDKPlus = new AppSDKPlus(appSdkPlusConfig.setRemote(true).setProtocolType(sdkPlusArgs.protocolType), activity.getApplicationContext());

				// A null list skips the setSessionKeys call.
				List<String> filters = sdkPlusArgs.sessionKeys;
				if (filters != null)
					appSDKPlus.setSessionKeys(filters);
				appSDKPlus.setSendDiscoveryInfo(sdkPlusArgs.sendDiscoveryInfo);

				AuthenticationData op_resultData;

				// ... execute the target and record results...
				switch(sdkPlusArgs.method){
					// register and checkRegPossible copy output only when both the returned data
					// and the wanted field are non-null.
					case register:
						op_resultData = appSDKPlus.register(activity, sdkPlusArgs.sessionData, sdkPlusArgs.extras);
						if (op_resultData != null && op_resultData.sessionData != null)
							respJSON.put(SESSION_DATA, new JSONObject(op_resultData.sessionData.getMap()));
						break;
					case checkRegPossible:
						op_resultData = appSDKPlus.checkRegPossible(activity, sdkPlusArgs.sessionData, sdkPlusArgs.extras);
						if (op_resultData != null && op_resultData.additionalInfo != null)
							respJSON.put(ADDITIONAL_DATA, op_resultData.additionalInfo);
						break;
					// With no appIDUrl, the session-data form is called; otherwise the appIDUrl
					// and policy form. This case and the other cases that ignore a return value
					// add nothing to respJSON, so their reply holds only the result type.
					case checkAuthPossible:
						if(sdkPlusArgs.appIDUrl == null) {
							appSDKPlus.checkAuthPossible(activity, sdkPlusArgs.sessionData, sdkPlusArgs.extras);
						} else{
							appSDKPlus.checkAuthPossible(activity, sdkPlusArgs.appIDUrl, sdkPlusArgs.policy);
						}
						break;
					case checkTransPossible:
						appSDKPlus.checkTransPossible(activity, sdkPlusArgs.sessionData, sdkPlusArgs.transactionID, sdkPlusArgs.extras);
						break;
					// sessionData is always written; profileData is written only when present.
					case authenticate:
						op_resultData = appSDKPlus.authenticate(activity, sdkPlusArgs.sessionData, sdkPlusArgs.extras);
						respJSON.put(SESSION_DATA, new JSONObject(op_resultData.sessionData.getMap()));
						if (op_resultData.profileData != null)
							respJSON.put(PROFILE_DATA, new JSONObject(op_resultData.profileData));
						break;
					case transact:
						op_resultData = appSDKPlus.transact(activity, sdkPlusArgs.sessionData, sdkPlusArgs.transactionID, sdkPlusArgs.extras);
						respJSON.put(SESSION_DATA, new JSONObject(op_resultData.sessionData.getMap()));
						if (op_resultData.profileData != null)
							respJSON.put(PROFILE_DATA, new JSONObject(op_resultData.profileData));
						break;
					case deregister:
						// The handle is read with org.json getString, which throws if the key is
						// missing. That exception, like a null jsonRegAuthrInfo, lands in the
						// generic catch and gives FAILURE.
						appSDKPlus.deleteRegistration(activity, sdkPlusArgs.sessionData, sdkPlusArgs.jsonRegAuthrInfo.getString("handle"), sdkPlusArgs.extras);
						break;
					case update:
						appSDKPlus.updateRegistration(activity, sdkPlusArgs.sessionData, sdkPlusArgs.jsonRegAuthrInfo.getString("handle"), sdkPlusArgs.regData, sdkPlusArgs.extras);
						break;
					case clearLocalRegistrations:
						appSDKPlus.clearLocalRegistrations(activity, sdkPlusArgs.appIDUrl, sdkPlusArgs.aaid);
						break;
					case hasPlatformAuthenticator:
						appSDKPlus.hasPlatformAuthenticator(activity);
						break;
					default:
						// A method value not listed above gives PROTOCOL_ERROR without throwing.
						op_result = ResultType.PROTOCOL_ERROR;
						break;
				}
			}
			catch(AppSDKException e){
				Logger.e(logTag, "Problem during passport message processing", e);
				// AppSDKException carries its own result type, including the PROTOCOL_ERROR thrown
				// for a missing method. Any other exception, such as unparsable parameters, maps
				// to FAILURE.
				op_result = e.getResultType();
			}
			catch (Exception e) {
				Logger.e(logTag, "Problem parsing passport message", e);
				op_result = ResultType.FAILURE;
			}

			try {
				JSONObject messageJSON = new JSONObject();
				// For example, a missing method gives respJSON {"ResultType":...}. Its string form
				// becomes the uafProtocolMessage value, next to an empty additionalData.
				respJSON.put(RESULT_TYPE, op_result.toString());
				messageJSON.put(UAF_PROTOCOL_MESSAGE, respJSON.toString());
				messageJSON.put(ADDITIONAL_DATA, "");
				result = messageJSON.toString();
			} catch (Exception e) {
				Logger.e(logTag, "Exception during PassportAPIProcessorTask JSON encoding", e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Logger.i(logTag, "PassportAPIProcessorTask: onPostExecute");

			// Runs on the main thread once the task is done, closing the request opened by
			// startRequest in onCreate.
			IntentQueue.finishRequest();

			Intent resultIntent = new Intent();
			resultIntent.putExtra("message", result);
			resultIntent.putExtra("componentName", "com.dorrotro.android.passport2");
			// errorCode is always the SUCCESS outcome code; the call's real result is only in the
			// message's ResultType.
			resultIntent.putExtra("errorCode", Outcome.SUCCESS.getUafErrorCode());
			resultIntent.putExtra("UAFIntentType", "UAF_OPERATION_RESULT");

			ActivityTracker.SetResultUpdater resultUpdater = new ActivityTracker.SetResultUpdater(RESULT_OK, resultIntent);
			// Hands the RESULT_OK intent to ActivityTracker for the instance registered under this
			// id, rather than calling setResult on a held activity.
			ActivityTracker.getActivityTracker().updateActivity(activityId, resultUpdater);
		}
	}
}
