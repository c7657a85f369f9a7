package com.dorrotro.android.client.asm.keyguard;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.dorrotro.android.client.asm.sdk.IMatcher;
import com.dorrotro.android.client.utils.ActivityStarter;
import com.dorrotro.android.client.utils.Logger;

import keyguardresources.KeyguardStrings;

/**
 * This Activity launches the KeyGuard credential confirmation UI and reports its result.
 */

public class KgActivity extends Activity {
    /**
     * Shows the KeyGuard credential confirmation screen for the matcher and reports the result
     * through ActivityStarter, finishing on every path.
     */
    private final static String TAG = KgActivity.class.getSimpleName();
    private static final int REQUEST_CODE_KSGUARD_AUTH = 1;

    private String promptText = null;
    private String transactionText = null;
    private boolean isRegistration = false;



    // Finishes KgActivity with result.
    private void finishWithResult(IMatcher.RESULT result) {
        Logger.i(TAG, "Set result: " + result.toString());
        ActivityStarter.setResult(getIntent(), result);
        finish();
    }

    /**
     * The activity that launched KeyGuard credential UI returned with {@code resultCode}.
     *
     * @param requestCode The request code given in {@code startActivityForResult(android.content.Intent, int)}.
     * @param resultCode  The result code returned by the child activity {@code finish()}.
     * @param data        Unused.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.d(TAG, "onActivityResult(requestCode=" + requestCode + ", resultCode=" + resultCode + ")");

        // Any unknown request code is treated as an authentication error, so the caller is never
        // left without a result.
        if (requestCode == REQUEST_CODE_KSGUARD_AUTH) {
            IMatcher.RESULT result;
            switch (resultCode) {
                case RESULT_OK:
                    result = IMatcher.RESULT.SUCCESS;
                    break;
                case RESULT_CANCELED:
                    result = IMatcher.RESULT.CANCEL;
                    break;
                // Result codes other than OK and CANCELED, such as ones defined by the credential
                // UI, map to an authentication error.
                default:
                    result = IMatcher.RESULT.ERRORAUTH;
                    break;
            }
            finishWithResult(result);
        } else {
            finishWithResult(IMatcher.RESULT.ERRORAUTH);
        }
    }

    @Override
    public void onBackPressed() {
        Logger.v(TAG, "onBackPressed");
        finishWithResult(IMatcher.RESULT.CANCEL);
    }


    /**
     * Cases normal life cycle:
     * - {@link ActivityStarter.FlowState#New}: launches the KeyGuard credential UI and waits for its result.
     * - {@link ActivityStarter.FlowState#Started}: updates reference to new activity.
     * - {@link ActivityStarter.FlowState#Completed}: finishes the activity.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i(TAG, "onCreate");

        transactionText = getIntent().getStringExtra("TRANSACTION_TEXT");
        promptText = getIntent().getStringExtra("KEY_PROMPT_TEXT");
        isRegistration = getIntent().getBooleanExtra("KEY_IS_REG_OPERATION", false);

        // The flow state in the intent tells a first launch apart from an activity the system has
        // recreated.
        switch (ActivityStarter.getState(getIntent())) {
            case New: {
                    // Set the reference to this activity.
                    ActivityStarter.setActivity(KgActivity.this, getIntent());
                    // Show KeyGuard credential UI.
                    KeyguardManager keyguardManager =
                            (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                    IMatcher.RESULT result;
                    // Android API levels lower than 21 and when KeyGuard is not secured UI shouldn't be invoked.
                    if (keyguardManager.isKeyguardSecure()) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            result = IMatcher.RESULT.ERRORAUTH;
                        } else {
                            String title = getString(KeyguardStrings.title);
                            String text = promptText;
                            // A prompt from the caller wins; otherwise registration, transaction
                            // and authentication each get their own text.
                            if (text == null || text.isEmpty()) {
                                text = isRegistration ? getString(KeyguardStrings.registrationPrompt) : transactionText != null ? getString(KeyguardStrings.transactionPrompt) : getString(
                                        KeyguardStrings.authenticationPrompt);
                            }

                            Intent intent = keyguardManager.createConfirmDeviceCredentialIntent(title, text);
                            // The system returns a null intent when no credential can be
                            // confirmed, which is again reported as not enrolled.
                            if (intent != null) {
                                // Show the credential confirmation screen and wait for its result.
                                startActivityForResult(intent, REQUEST_CODE_KSGUARD_AUTH);
                                // This leaves the switch without finishing, so the activity stays
                                // alive until onActivityResult.
                                break;
                            } else {
                                result = IMatcher.RESULT.USER_NOT_ENROLLED;
                            }
                        }
                    } else {
                        result = IMatcher.RESULT.USER_NOT_ENROLLED;
                    }
                    // KeyGuard UI could not be shown.
                    finishWithResult(result);
                }
                break;

            case Started:
                // Set the reference to this activity.
                ActivityStarter.setActivity(KgActivity.this, getIntent());
                break;

            case Completed:
                // The flow has already completed, so a recreated activity just finishes itself.
                Logger.e(TAG, "Activity had been recreated in Completed state and will be finished.");
                finish();
                break;

            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a real finish reports a system cancel. A configuration-change destroy does not
        // report, because the flow goes on in the recreated activity.
        if (isFinishing()) {
            // Report a system cancel when the activity is finishing.
            finishWithResult(IMatcher.RESULT.SYSTEM_CANCELED);
        }
    }
}
