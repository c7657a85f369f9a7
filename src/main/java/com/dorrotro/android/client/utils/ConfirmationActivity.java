/*
 * Shows a confirmation screen with prompt text or a Base64 image and two buttons, and reports the
 * user's choice through ActivityStarter against the launching intent. onCreate registers the
 * activity with ActivityStarter and fills the views from the intent extras only on first creation.
 * A recreated Started activity only re-registers, and a Completed one finishes. Accept records
 * SUCCESS, while decline and Back record CANCELED; leaving the screen in any other way records
 * USER_NOT_RESPONSIVE or SYSTEM_CANCELED from onPause, and every path then calls finish.
 */
package com.dorrotro.android.client.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import ids.ConfirmationViewIds;
import layout.ConfirmationLayoutBinding;

public class ConfirmationActivity extends FragmentActivity implements View.OnClickListener {
	public static final String TRANSACTION_TYPE = "TRANSACTION_TYPE";
	public static final String KEY_PROMPT_TEXT = "KEY_PROMPT_TEXT";
	public static final String KEY_PROMPT_IMG_64 = "KEY_PROMPT_IMG_64";
	public static final String KEY_POSITIVE_BUTTON = "KEY_POSITIVE_BUTTON";
	public static final String KEY_NEGATIVE_BUTTON = "KEY_NEGATIVE_BUTTON";
	public static final String KEY_SHOW_WHEN_LOCKED = "KEY_SHOW_WHEN_LOCKED";
	private static final String tag = ConfirmationActivity.class.getSimpleName();
	private ConfirmationLayoutBinding binding;
	/**
	 * Set once the window is attached; onPause reports a result only when the activity is
	 * finishing or this flag is set.
	 */
	private boolean attachedToWindow = false;

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		attachedToWindow = true;
	}

	@Override
	public void onBackPressed() {
		Logger.i(tag, "BACK button is pressed");
		ActivityStarter.setResult(this.getIntent(), Outcome.CANCELED);
		finish();
	}

	@Override
	public void onClick(View v) {
		// Clicks set a result only in the Started state; in states other than Started and New the
		// activity finishes without setting a result here.
		if (ActivityStarter.getState(getIntent()) == ActivityStarter.State.Started) {
			if (v.getId() == ConfirmationViewIds.acceptButton) {
				ActivityStarter.setResult(this.getIntent(), Outcome.SUCCESS);
			} else if (v.getId() == ConfirmationViewIds.declineButton) {
				Logger.d(tag, "'Decline' button pressed, canceling");
				ActivityStarter.setResult(this.getIntent(), Outcome.CANCELED);
			}
		} else if (ActivityStarter.getState(getIntent()) == ActivityStarter.State.New) {
			// A click before registration means setActivity was never called, so this is treated
			// as a usage error.
			throw new IllegalStateException("Illegal ActivityStarter state, " +
					"should call ActivityStarter.setActivity first");
		}
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.v(tag, "onCreate");

		binding = ConfirmationLayoutBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());


		// The flag is read before the state switch, so the lock-screen setting also applies when
		// the activity is recreated.
		if (getIntent().getBooleanExtra(KEY_SHOW_WHEN_LOCKED, false))
			ShowWhenLocked.enable(this);

		Intent intent = getIntent();
		switch (ActivityStarter.getState(intent)) {
		case New:
			//first time creation
			ActivityStarter.setActivity(this, intent);
			Intent transactionConfirmationIntent = getIntent();

			// Both prompt views start hidden, and each is shown only when its extra is present.
			binding.promptText.setVisibility(View.INVISIBLE);
			binding.promptImage.setVisibility(View.INVISIBLE);

			binding.positiveButton.setOnClickListener(this);
			binding.negativeButton.setOnClickListener(this);
			if (transactionConfirmationIntent.hasExtra(KEY_PROMPT_IMG_64)){
				String dataImg = transactionConfirmationIntent.getStringExtra(KEY_PROMPT_IMG_64);
				if (dataImg != null) {
					// The image must be URL-safe Base64 without padding or line breaks, which is
					// the form DefaultTransactionUI forwards unchanged as the handle.
					byte[] decodedString = android.util.Base64.decode(dataImg,
							android.util.Base64.URL_SAFE | android.util.Base64.NO_PADDING |
							android.util.Base64.NO_WRAP);
					// An empty image returns from onCreate at once, so the text and button label
					// extras after this point are not applied.
					if (decodedString.length == 0){
						Logger.e(tag, "Nothing to display");
						return;
					}
					Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0,
							decodedString.length);
					binding.promptImage.setImageBitmap(bitmap);
					binding.promptImage.setVisibility(View.VISIBLE);
				}
			}
			if (transactionConfirmationIntent.hasExtra(KEY_PROMPT_TEXT)){
				String dataText = transactionConfirmationIntent.getStringExtra(KEY_PROMPT_TEXT);
				binding.promptText.setText(dataText);
				binding.promptText.setVisibility(View.VISIBLE);
			}
			if (transactionConfirmationIntent.hasExtra(KEY_POSITIVE_BUTTON)){
				binding.positiveButton.
						setText(transactionConfirmationIntent.getStringExtra(KEY_POSITIVE_BUTTON));
			}
			if (transactionConfirmationIntent.hasExtra(KEY_NEGATIVE_BUTTON)){
				binding.negativeButton.
						setText(transactionConfirmationIntent.getStringExtra(KEY_NEGATIVE_BUTTON));
			}


			break;
		case Started:
			ActivityStarter.setActivity(this, intent);
			break;
		// A recreation after the result was already recorded finishes immediately.
		case Completed:
			Logger.e(tag, "Activity had been recreated in Completed state and will be finished.");
			finish();
		default:
			break;
		}
	}


	@Override
	protected void onPause() {
		Logger.i(tag, "onPause called");
		super.onPause();
		// A pause while not finishing and before window attachment is ignored, so a pause during
		// start-up records no result.
		if (!isFinishing() && !attachedToWindow) {
			return;
		}
		// An Inactive state gives USER_NOT_RESPONSIVE; any other state gives SYSTEM_CANCELED.
		Outcome outcome = (ActivityStarter.getState(this.getIntent()) ==
				ActivityStarter.State.Inactive) ? Outcome.USER_NOT_RESPONSIVE
				: Outcome.SYSTEM_CANCELED;
		ActivityStarter.setResult(this.getIntent(), outcome);
		finish();
	}
}
