/*
 * Accepts a request string in the "message" extra from a caller that used startActivityForResult,
 * and processes it on a pool thread with the shared ASM instance. The response comes back in
 * "message" with RESULT_OK. An id registered with ActivityTracker, saved across recreation, lets
 * the background task deliver its result by id instead of holding this activity. A launch with no
 * calling package is answered at once with RESULT_CANCELED and an error message.
 */
package com.dorrotro.android.client.asm.core.uaf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.ActivityTracker;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.uaf.asm.ASM;

public class AsmActivity extends Activity {

	private static final String logTag = AsmActivity.class.getSimpleName();

	/**
	 * Key under which this activity is registered with the tracker; it stays 0 on the error path.
	 */
	private int activityId;

	public static final class MessageProcessorTask extends AsyncTask<AsmActivity, Void, String> {

        /**
         * True means the version line has not been logged yet; it is static, so the line appears
         * once per process for this path.
         */
        private static boolean versionLogged = true;

        private final String request;
		private final int activityId;
		private final String callingPackage;

		public MessageProcessorTask(String request, String callingPackage, int activityId) {
			this.request = request;
			this.callingPackage = callingPackage;
			this.activityId = activityId;
		}

		@Override
		protected String doInBackground(AsmActivity... params) {
			final Activity activity = params[0];
            if (versionLogged) {
                Logger.i("ConfigReporter", String.format("ASMSDK Version : %s", "8.0.1.725"));
                versionLogged = false;
            }
            // The proxy is finished after processing whether or not the request succeeded.
            final ActivityProxy proxy = ActivityProxy.createFromActivity(activity);
			String response = null;

			try {
				ASM asm = AsmFactory.createAsmInstance(activity.getApplicationContext());
				response = asm.process(request, proxy, callingPackage);

			} catch (Exception e) {
				// On failure the response stays null, so the reply has no "message" extra but
				// still uses RESULT_OK.
				Logger.e(logTag, String.format("Asm request processing failed on request: %s", request), e);
			}

			proxy.finish();
			return response;
		}

		@Override
		protected final void onPostExecute(String result) {
			super.onPostExecute(result);

			Intent intent = new Intent();
			if (result != null) {
				intent.putExtra("message", result);
			}

			Logger.i(logTag, "Send response back via Intent (result = RESULT_OK)");
			int result2 = RESULT_OK;
			ActivityTracker.SetResultUpdater setResultUpdater = new ActivityTracker.SetResultUpdater(result2, intent);

			// The result is routed through the tracker by id rather than through a held activity
			// reference.
			ActivityTracker.getActivityTracker().updateActivity(activityId, setResultUpdater);
		}
	}

	@Override
	public void onBackPressed() {
		// Block back button press
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		String message = intent.getStringExtra("message");
        ComponentName componentName = getCallingActivity();
        // getCallingActivity is null unless the activity was started for a result, so an empty or
        // missing package takes the error branch.
        String callingPackage = componentName != null ? componentName.getPackageName() : null;
		if (callingPackage != null && !callingPackage.equals("")) {
            Logger.i(logTag, String.format("Received request via Intent: %s", message));

			// Only a fresh creation starts a task; a recreated instance reuses the saved id and
			// re-registers so the running task's result reaches it.
			if (savedInstanceState == null) {
				activityId = ActivityTracker.getActivityTracker().generateActivityId();
				ActivityTracker.getActivityTracker().onCreateActivity(activityId, this);

				new MessageProcessorTask(message, callingPackage, activityId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
			} else {
				activityId = savedInstanceState.getInt("activityId");
				ActivityTracker.getActivityTracker().onCreateActivity(activityId, this);

			}
		} else {
			String errorMsg = "Cannot obtain calling package name. ASM must be called via startActivityForResult.";
			Logger.e(logTag, errorMsg);

			Intent intent2 = new Intent();
			intent2.putExtra("message", errorMsg);

			final int code = RESULT_CANCELED;
			Logger.i(logTag, String.format("Send response back via Intent (result=%s): %s", code, errorMsg));
			setResult(code, intent2);

			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Unregisters this id so the tracker no longer holds this instance.
		ActivityTracker.getActivityTracker().onDestroyActivity(activityId);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putInt("activityId", activityId);
	}

}
