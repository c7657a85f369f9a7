/*
 * Shows ConfirmationActivity with a prompt and button text from resources, and reports whether the
 * user confirmed.
 */
package com.dorrotro.android.client.appsdk.common;

import android.content.Intent;

import com.dorrotro.android.client.appsdk.R;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.AppSDKConfig;
import com.dorrotro.android.client.utils.ConfirmationActivity;
import com.dorrotro.android.client.utils.Outcome;

public class DefaultTryFidoUi implements ITryFidoUi {

	@Override
	public boolean openUI(ActivityProxy activity) {
		Intent i = activity.createIntent(ConfirmationActivity.class);
		i.putExtra("KEY_PROMPT_TEXT",activity.getApplicationContext().getString(R.string.nnl_appsdk_try_passwordless_description));
		i.putExtra("KEY_POSITIVE_BUTTON",activity.getApplicationContext().getString(R.string.nnl_appsdk_try_passwordless));

		// Blocks on the proxy for up to the configured inactivityTimeout. The returned object must
		// be an Outcome, and anything other than SUCCESS gives false.
		Outcome userConfirmation = (Outcome) activity.startActivityForResult(i, null, AppSDKConfig.getInstance(activity.getApplicationContext()).get(AppSDKConfig.Key.inactivityTimeout).getAsInt());

		return userConfirmation.equals(Outcome.SUCCESS);	
	}
}
