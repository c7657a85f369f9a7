/*
 * Drives a PIN pad activity that creates, checks or changes a PIN, and reports one result back
 * through ActivityStarter. onCreate reads the launch intent, picks a starting PinUiState from the
 * requested action and builds a PinManager. It then builds a PinScreen through updatePinpad. Each
 * entered PIN arrives in PinCallback.onPinEntered, which moves uiState between states, calls
 * verifyPin or PinManager, and rebuilds the pad. Every path ends in finishWithResult, which writes
 * the out params once, clears callback and finishes. Lifecycle events (back, pause, destroy)
 * report CANCEL or SYSTEM_CANCELED while callback is still set.
 */
package com.dorrotro.android.client.asm.authui.pin;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;

import com.dorrotro.android.client.asm.api.AsmException;
import com.dorrotro.android.client.asm.authui.pin.PINMatcher.PinAction;
import com.dorrotro.android.client.asm.pinmanagement.PinDatabase;
import com.dorrotro.android.client.asm.pinmanagement.PinManager;
import com.dorrotro.android.client.asm.pinmanagement.PinManager.VerifyStatus;
import com.dorrotro.android.client.asm.sdk.IMatcher;
import com.dorrotro.android.client.asm.sdk.IMatcher.RESULT;
import com.dorrotro.android.client.asm.sdk.UVTMatcherInParams;
import com.dorrotro.android.client.asm.sdk.UVTMatcherOutParams;
import com.dorrotro.android.client.utils.ActivityStarter;
import com.dorrotro.android.client.utils.ActivityStarter.State;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.client.utils.ShowWhenLocked;
import com.dorrotro.android.uaf.UVTHelper;
import ui.pin.PinScreen;
import ui.pin.PinScreen.Mode;
import res.PinStrings;

public class PINActivity extends FragmentActivity {
  /** Possible current PinScreen user operations */
  enum PinUiState {
    UI_ID_CREATEPIN(Mode.CREATE_PIN),
    UI_ID_CREATEPIN_CONF(Mode.CONFIRM_PIN),
    UI_ID_CHECKPIN(Mode.ENTER_PIN),
    UI_ID_CHANGEPIN(Mode.OLD_PIN),
    UI_ID_CHANGEPIN_NEW1(Mode.NEW_PIN_1),
    UI_ID_CHANGEPIN_NEW2(Mode.NEW_PIN_2),
    UI_ID_MAX(Mode.INVALID_TYPE);

    private final Mode pinpadType;

    PinUiState(Mode pinpadType) {
      this.pinpadType = pinpadType;
    }

    public Mode getPinpadType() {
      return pinpadType;
    }
  }

  private static final String LOG_TAG = "PINActivity";

  private UVTMatcherInParams inParams;
  /**
   * Starts at UI_ID_MAX until onCreate picks a real state from the action or the saved bundle.
   */
  private PinUiState uiState = PinUiState.UI_ID_MAX;
  /**
   * Old PIN kept after a successful verify in the change flow, then passed to changePin.
   */
  private String currentPin;
  /**
   * First entry of a new PIN, compared against the confirmation entry.
   */
  private String newPin;
  /**
   * Set in onAttachedToWindow; onPause reports SYSTEM_CANCELED only once this is true.
   */
  private boolean attachedToWindow = false;
  private PinManager pinManager;
  private PinDatabase.PinConfig pinConfig;
  private PINMatcher.PinAction action;
  /**
   * Non-null while no result has been reported; finishWithResult sets it to null so later
   * lifecycle callbacks report nothing more.
   */
  private PinCallback callback = null;
  private PinScreen pinpad = null;
  /**
   * True when the incoming data was MatcherSettingsInParams, which makes finishWithResult build
   * settings out params instead of UVT out params.
   */
  private boolean settingsMode = false;
  private IMatcher.IAntiHammeringCallback antiHammeringCallback;
  /**
   * -1 until onCreate reads the count from the anti-hammering callback; refreshed after each
   * failed verify.
   */
  private int failedAttempts = -1;
  /**
   * When non-empty, replaces every action-based prompt in updatePinpad.
   */
  private String promptText = null;

  /**
   * Shows a non-cancelable dialog with only an OK button; callers pass null on to showToast after
   * using it, so the same text is not shown twice.
   */
  private void showErrorDialog(String msg) {
    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
    alertDialogBuilder.setTitle(PinStrings.errorTitle);
    alertDialogBuilder
        .setMessage(msg)
        .setCancelable(false)
        .setPositiveButton(getString(PinStrings.okButton), null);

    AlertDialog alertDialog = alertDialogBuilder.create();
    alertDialog.show();
  }

  /**
   * Check the PIN pattern against rule: "maxRepeatDigits" and "maxSequentialDigits"
   * @param inputPin the PIN to be checked
   * @param maxRepeatDigits the PIN pattern rule "maxRepeatDigits"
   * @param maxSequentialDigits the PIN pattern rule "maxSequentialDigits"
   * @return true when the input PIN pattern is allowed, false otherwise
   */
  static boolean isPinPatternAllowed(PINActivity context, String inputPin, int maxRepeatDigits, int maxSequentialDigits) {
    // Each counter holds the length of the current run ending at pos + 1, and each starts at 1
    // because a single digit is a run of one. A PIN of zero or one character skips the loop and is
    // allowed.
    int consecutiveCount = 1;
    int increamentCount = 1;
    int decreamentCount = 1;

    for (int pos = 0; pos < inputPin.length() - 1; pos++) {
      int current = Character.getNumericValue(inputPin.charAt(pos));
      int next = Character.getNumericValue(inputPin.charAt(pos + 1));

      // The three cases are exclusive, so starting one kind of run resets the other two. Example
      // with maxRepeatDigits 2 and maxSequentialDigits 3: "1123" reaches consecutiveCount 2, then
      // increamentCount 2 and 3, and is allowed; "1234" drives increamentCount to 4 and is
      // rejected.
      if (current == next) {
        consecutiveCount++;
        increamentCount = 1;
        decreamentCount = 1;
      } else if (current == next - 1) {
        consecutiveCount = 1;
        decreamentCount = 1;
        increamentCount++;
      } else if (current == next + 1) {
        consecutiveCount = 1;
        increamentCount = 1;
        decreamentCount++;
      } else {
        consecutiveCount = 1;
        increamentCount = 1;
        decreamentCount = 1;
      }

      // Checked after every pair, so the first run that passes a limit rejects the PIN at once.
      if (consecutiveCount > maxRepeatDigits || increamentCount > maxSequentialDigits || decreamentCount > maxSequentialDigits) {
        return false;
      }
    }
    return true;
  }

  /**
   * Picks the wrong-PIN feedback from failedAttempts; with a nonzero lockoutPeriod the plain
   * wrong-PIN toast is always used.
   */
  private void updateErrorMessage() {
    String errorMessage = getString(PinStrings.wrongPin);
    // Example with maxFalseAttempts 10: at 4 the plain toast; at 5 a count dialog; at 6 and 8 a
    // count toast; at 7 the maximum-attempts warning dialog; at 9 the last-attempt dialog; at 10 a
    // null toast message.
    if (pinConfig.lockoutPeriod == 0) {
      if (failedAttempts >= pinConfig.maxFalseAttempts / 2) {
        errorMessage = String.format(getResources().getString(PinStrings.wrongPinCount), failedAttempts);
      }
      // The last-chance test comes first, so it wins when it coincides with another threshold; for
      // example with maxFalseAttempts 2 both it and the half-way test match at 1.
      if (failedAttempts == pinConfig.maxFalseAttempts - 1) {
        // The last chance
        errorMessage = getString(PinStrings.lastAttempt);
        showErrorDialog(errorMessage);
        errorMessage = null;
      } else if (failedAttempts == pinConfig.maxFalseAttempts / 2 + 2) {
        errorMessage = String.format(getString(PinStrings.maxAttemptsWarning), pinConfig.maxFalseAttempts);
        showErrorDialog(errorMessage);
        errorMessage = null;
      } else {
        if (failedAttempts == pinConfig.maxFalseAttempts / 2) {
          showErrorDialog(errorMessage);
          errorMessage = null;
        } else if (failedAttempts == pinConfig.maxFalseAttempts) {
          errorMessage = null;
        }
      }
    }
    // errorMessage is null here whenever a dialog was shown or the attempts reached
    // maxFalseAttempts.
    pinpad.showToast(this, errorMessage);
  }

  /**
   * Static with an explicit activity; used for the CHECKPIN and CHANGEPIN states, which both
   * compare against the stored PIN through PinManager.verify.
   */
  static void verifyPin(PINActivity context, String pinToVerify) {
    boolean authResult;

    // If the app is extremely fast, it is possible for the onPinEntered method to be called for multiple
    // PINs. Set the state to invalid before results come back and only process the first one.
    PinUiState origState = context.uiState;
    // With UI_ID_MAX set, a second onPinEntered arriving during the verify falls to the default
    // case and is dropped.
    context.uiState = PinUiState.UI_ID_MAX;

    VerifyStatus status = context.pinManager.verify(pinToVerify);
    if (status.equals(VerifyStatus.SUCCESS)) {
      authResult = true;
    } else {
      authResult = false;
      Logger.e(LOG_TAG, "PIN Match operation failed, state: " + origState);
      // Reads the count after verify so updateErrorMessage sees the attempt just made.
      context.failedAttempts = context.antiHammeringCallback.getFailedCount();
      // Lockout and erasure each report their own result through finishWithResult, which finishes
      // the activity and clears callback; the switch below still runs on origState.
      if (status.equals(VerifyStatus.PIN_LOCKOUT)) {
        context.callback.finishWithResult(RESULT.USER_LOCKOUT);
      }
      if (status.equals(VerifyStatus.PIN_ERASED)) {
        Logger.e(LOG_TAG, "Anti-hammering test failed");
        context.callback.finishWithResult(RESULT.KEY_DISAPPEARED_PERMANENTLY);
      }
    }

    // Based on original state
    switch (origState) {
      case UI_ID_CHANGEPIN:
        if (authResult) {
          Logger.i(LOG_TAG, "Begin to confirm new pin 1");
          // Kept so the NEW2 step can pass the old PIN to changePin.
          context.currentPin = pinToVerify;
          context.uiState = PinUiState.UI_ID_CHANGEPIN_NEW1;
          context.updatePinpad();
        } else {
          context.updateErrorMessage();
          // Restores the entry state so the next attempt is processed again.
          context.uiState = PinUiState.UI_ID_CHANGEPIN;
          Logger.i(LOG_TAG, "Confirm pin failed");
          context.pinpad.clearPin();
        }
        break;
      case UI_ID_CHECKPIN:
        if (authResult) {
          context.callback.finishWithResult(RESULT.SUCCESS);
          break;
        } else {
          Logger.i(LOG_TAG, "Auth pin failed");
          context.updateErrorMessage();
        }
        // Reached only on failure, since the success branch breaks before it.
        context.uiState = PinUiState.UI_ID_CHECKPIN;
        context.pinpad.clearPin();
        break;
      // Any other origState leaves uiState at UI_ID_MAX, so further entries are ignored.
      default:
        break;
    }
  }

  /**
   * Replaces pinpad with a new PinScreen built for the current state, orientation and config; for
   * a null or UI_ID_MAX state it cancels the whole operation instead and leaves pinpad unchanged.
   */
  private void updatePinpad() {
    Logger.i(LOG_TAG, "updatePinpad. State: " + uiState);
    if ((uiState != null) && (uiState.getPinpadType() != Mode.INVALID_TYPE)) {
      // Prompt choice: promptText if non-empty; otherwise the create prompt for ENROLL or
      // REGISTER; the transaction prompt for IDENTIFY with transaction text; else the enter
      // prompt.
      pinpad =
          new PinScreen(
              this,
              callback,
              uiState.getPinpadType(),
              getResources().getConfiguration().orientation,
              pinConfig,
              pinManager.getPinLength(),
              (promptText != null && !promptText.isEmpty()) ? promptText :
                      (getString((action == PinAction.ENROLL || action == PinAction.REGISTER)
                              ? PinStrings.createPinPrompt
                              : ((action == PinAction.IDENTIFY && inParams.getTransText() != null)
                              ? PinStrings.confirmTransactionPrompt
                              : PinStrings.enterPinPrompt)
                      )));
    } else {
      if (callback != null) {
        callback.cancel();
      }
    }
  }

  @Override
  public void onAttachedToWindow() {
    Logger.v(LOG_TAG, "onAttachedToWindow");
    attachedToWindow = true;
    super.onAttachedToWindow();
  }

  /**
   * Does not call super; cancel reports CANCEL and finishes, so back always ends the operation.
   */
  @Override
  public void onBackPressed() {
    Logger.v(LOG_TAG, "onBackPressed");
    if (callback != null) {
      callback.cancel();
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // The pad is rebuilt so it picks up the new orientation; its state goes through a temporary
    // bundle so the rebuild does not lose it.
    Bundle saved = new Bundle();
    pinpad.saveState(saved);
    updatePinpad();
    pinpad.restoreState(saved);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    try {
      if (getIntent().getBooleanExtra("KEY_SHOW_WHEN_LOCKED", false)) {
        ShowWhenLocked.enable(this);
      }
      promptText = getIntent().getStringExtra("KEY_PROMPT_TEXT");

      Intent sourceIntent = getIntent();
      // Global enrollment defaults to true when the extra is absent.
      boolean isGlobalEnrollment = sourceIntent.getBooleanExtra("GLOBAL_ENROLLMENT", true);
      int actionIndex = sourceIntent.getIntExtra("ACTION", 4 /*NONE*/);
      // An index outside the PinAction range throws ArrayIndexOutOfBoundsException, which the
      // AsmException handler below does not catch.
      this.action = PinAction.values()[actionIndex];

      State state = ActivityStarter.getState(sourceIntent);
      // New means a first launch that must read incoming data; Started means the activity was
      // recreated and only needs to register again, with its fields restored from the bundle;
      // Completed means a result was already given.
      switch (state) {
        case New:
          // Set the activity state to Started before processing incoming data.
          ActivityStarter.setActivity(this, sourceIntent);
          try {
            inParams = (UVTMatcherInParams) ActivityStarter.getIncomingData(getIntent());
            // ENROLL creates a PIN, IDENTIFY and REGISTER check it, MANAGE changes it; any other
            // action ends with ERRORAUTH before any PIN work.
            if (action == PinAction.ENROLL) {
              uiState = PinUiState.UI_ID_CREATEPIN;
            } else if (action == PinAction.IDENTIFY || action == PinAction.REGISTER) {
              uiState = PinUiState.UI_ID_CHECKPIN;
            } else if (action == PinAction.MANAGE) {
              uiState = PinUiState.UI_ID_CHANGEPIN;
            } else {
              Logger.e(LOG_TAG, "Unexpected state");
              IMatcher.MatcherOutParams outParams = new IMatcher.MatcherOutParams(RESULT.ERRORAUTH);
              ActivityStarter.setResult(getIntent(), outParams);
              finish();
              return;
            }
            antiHammeringCallback = inParams.getAntiHammeringCallback();
            failedAttempts = antiHammeringCallback.getFailedCount();
            pinManager =
                    new PinManager(inParams.getAAID(), this, antiHammeringCallback)
                            .setCallerId(inParams.getCallerId())
                            .setAppId(inParams.getAppId())
                            .setKeyId(inParams.getKeyId())
                            .setGlobalEnrollment(isGlobalEnrollment);
          } catch (ClassCastException e) {
            // Incoming data that is not UVTMatcherInParams is taken to be settings params, and
            // only the MANAGE action is accepted on that path.
            Logger.i(LOG_TAG, "Failed to get MatcherInParams, check for PINChangeInParams");
            IMatcher.MatcherSettingsInParams settingsInParams =
                    (IMatcher.MatcherSettingsInParams) ActivityStarter.getIncomingData(getIntent());
            settingsMode = true;
            if (action == PinAction.MANAGE) {
              uiState = PinUiState.UI_ID_CHANGEPIN;
              antiHammeringCallback = settingsInParams.getAntiHammeringCallback();
              failedAttempts = antiHammeringCallback.getFailedCount();
              pinManager = new PinManager(settingsInParams.getAAID(), this, antiHammeringCallback).setGlobalEnrollment(isGlobalEnrollment);
            } else {
              Logger.e(LOG_TAG, "Unexpected state, expected MANAGE state");
              IMatcher.MatcherSettingsOutParams outParams = new IMatcher.MatcherSettingsOutParams(RESULT.ERRORAUTH);
              ActivityStarter.setResult(getIntent(), outParams);
              finish();
              return;
            }
          }
          // Reached only when one of the two branches above built pinManager; both failure paths
          // return first.
          pinConfig = pinManager.getPinConfig();
          break;
        case Started:
          ActivityStarter.setActivity(this, sourceIntent);
          break;
        case Completed:
          Logger.e(LOG_TAG, "Activity had been recreated in Completed state and will be finished");
          finish();
          return;
        default:
          // In all other states nothing specific to be done.
      }

      // Restore state
      if (savedInstanceState != null) {
        // Keys match those written in onSaveInstanceState, so a recreated activity resumes the
        // same step with the same PINs.
        uiState = (PinUiState) savedInstanceState.getSerializable("STATE");
        currentPin = savedInstanceState.getString("CURRENT_PIN");
        newPin = savedInstanceState.getString("NEW_PIN");
      }
      // Created before updatePinpad because PinScreen receives it and the invalid-state path calls
      // cancel on it.
      callback = new PinCallback();
      updatePinpad();
      pinpad.restoreState(savedInstanceState);

    } catch (AsmException e) {
      Logger.e(LOG_TAG, "Unexpected condition. This may indicate a programming issue", e);
      IMatcher.MatcherOutParams outParams = new IMatcher.MatcherOutParams(RESULT.ERRORAUTH);
      ActivityStarter.setResult(getIntent(), outParams);
      finish();
    }
  }

  @Override
  public void onDestroy() {
    Logger.v(LOG_TAG, "onDestroy");
    // A non-null callback means no result was reported yet, so destruction reports
    // SYSTEM_CANCELED.
    if (callback != null) {
      callback.finishWithResult(RESULT.SYSTEM_CANCELED);
    }
    super.onDestroy();
  }

  @Override
  public void onPause() {
    Logger.v(LOG_TAG, "onPause");
    if (callback != null) {
      // Leaving the screen after it was shown ends the operation rather than leaving it open in
      // the background.
      if (attachedToWindow) {
        callback.finishWithResult(RESULT.SYSTEM_CANCELED);
      }
    }
    super.onPause();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putSerializable("STATE", uiState);
    outState.putString("CURRENT_PIN", currentPin);
    outState.putString("NEW_PIN", newPin);
    // The pad adds its own state to the same bundle, read back in onCreate through restoreState.
    pinpad.saveState(outState);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Any touch counts as user activity and restarts the ActivityStarter timeout.
    ActivityStarter.resetTimeout(getIntent());
    return super.onTouchEvent(event);
  }

  private class PinCallback implements ui.pin.PinCallback {
    /**
     * Reports the result if the activity is still waiting for completion, then finishes the activity.
     *
     * @param result the result to report
     */
    private void finishWithResult(RESULT result) {
      // The state decides whether a result may still be written; the activity finishes in every
      // case except New.
      State state = ActivityStarter.getState(getIntent());
      if (state == State.New) {
        // New means setActivity was never called, so there is no started request to answer.
        throw new IllegalStateException(
                "Illegal ActivityStarter state, should call ActivityStarter.setActivity first");
      }

      // An inactive activity has timed out: report a timeout instead
      if (state == State.Inactive) {
        // The requested result is replaced by TIMEOUT, and the state is treated as Started so that
        // a result is still written.
        result = RESULT.TIMEOUT;
        state = State.Started;
      }
      if (state == State.Started) {
        // Started means that setActivity has been called and we are still waiting for completion
        Object outParams;
        if (settingsMode) {
          outParams = new IMatcher.MatcherSettingsOutParams(result);
          ActivityStarter.setResult(getIntent(), outParams);
        } else {
          // Non-settings results carry a UVT built from the AAID and the final challenge of the
          // request.
          UVTHelper uvtHelper = new UVTHelper(inParams.getAAID(), inParams.getFinalChallenge());
          outParams =
                  new UVTMatcherOutParams(
                          result,
                          null,
                          null,
                          uvtHelper.createUVT());
          ActivityStarter.setResult(getIntent(), outParams);
        }
      }
      // Cleared before finish so onPause and onDestroy, which check callback, do not report a
      // second result.
      callback = null;
      finish();
    }

    @Override
    public void onKeyPressed() {
      // Key presses restart the timeout just as touches do in onTouchEvent.
      ActivityStarter.resetTimeout(getIntent());
    }

    @Override
    public void onPinEntered(String pin) {
      // Each entered PIN is routed by the current step; UI_ID_MAX and other unlisted states fall
      // to default and are ignored.
      switch (uiState) {
        case UI_ID_CHECKPIN:
        case UI_ID_CHANGEPIN:
          verifyPin(PINActivity.this, pin);
          break;
        case UI_ID_CREATEPIN:
          Logger.i(LOG_TAG, "Begin to confirm pin");
          // Only a pattern-valid PIN is kept as newPin; a rejected one clears the pad and stays in
          // the create step.
          if (isPinPatternAllowed(PINActivity.this, pin, pinConfig.maxRepeatDigits, pinConfig.maxSequentialDigits)) {
            newPin = pin;
            uiState = PinUiState.UI_ID_CREATEPIN_CONF;
            updatePinpad();
          } else {
            pinpad.showToast(PINActivity.this, getString(PinStrings.pinPatternNotAllowed));
            pinpad.clearPin();
          }
          break;
        case UI_ID_CREATEPIN_CONF:
          // If the pin matches, create it and return success
          // If it does not match, revert to the create pin state
          if (newPin.equals(pin)) {
            Logger.i(LOG_TAG, "Create new pin succeeded");
            // Set before enroll so any PIN entered during enrollment is ignored.
            uiState = PinUiState.UI_ID_MAX;
            try {
              pinManager.enroll(pin);
              finishWithResult(RESULT.SUCCESS);
            } catch (AsmException e) {
              Logger.e(LOG_TAG, "PIN enrollment failed");
              // Enrollment failure is reported as CANCEL, not as an error result.
              finishWithResult(RESULT.CANCEL);
            }
          } else {
            Logger.i(LOG_TAG, "Confirm pin failed");
            // A mismatch returns to the create step, where the next entry overwrites newPin.
            uiState = PinUiState.UI_ID_CREATEPIN;
            updatePinpad();
            pinpad.showToast(PINActivity.this, getString(PinStrings.pinMismatch));
          }
          break;
        case UI_ID_CHANGEPIN_NEW1:
          Logger.i(LOG_TAG, "Begin to confirm new pin 2");
          String error = null;
          // The pattern check runs first, so a PIN that breaks the pattern rule shows the pattern
          // message even if it was used before.
          if (!isPinPatternAllowed(PINActivity.this, pin, pinConfig.maxRepeatDigits, pinConfig.maxSequentialDigits)) {
            error = getString(PinStrings.pinPatternNotAllowed);
          } else if (pinManager.hasPinBeenUsed(pin)) {
            error = getString(PinStrings.pinAlreadyUsed);
          }

          if (error == null) {
            newPin = pin;
            uiState = PinUiState.UI_ID_CHANGEPIN_NEW2;
            updatePinpad();
          } else {
            pinpad.showToast(PINActivity.this, error);
            pinpad.clearPin();
          }
          break;
        case UI_ID_CHANGEPIN_NEW2:
          if (newPin.equals(pin)) {
            final IMatcher.RESULT result;
            // currentPin holds the old PIN checked in the CHANGEPIN step; any status other than
            // SUCCESS is reported as CANCEL.
            if (pinManager.changePin(currentPin, pin).equals(VerifyStatus.SUCCESS)) {
              Logger.i(LOG_TAG, "Change pin succeeded");
              result = RESULT.SUCCESS;
            } else {
              Logger.i(LOG_TAG, "Change pin failed");
              result = RESULT.CANCEL;
            }
            finishWithResult(result);
          } else {
            Logger.i(LOG_TAG, "Change pin failed");
            // A mismatch returns to the first new-PIN step, not to the old-PIN step, so the old
            // PIN need not be entered again.
            uiState = PinUiState.UI_ID_CHANGEPIN_NEW1;
            updatePinpad();
            pinpad.showToast(PINActivity.this, getString(PinStrings.pinMismatch));
          }
          break;
        default:
      }
    }

    /**
     * Called on back, from updatePinpad for an invalid state, and through the PinScreen callback;
     * it always reports CANCEL.
     */
    public void cancel() {
      finishWithResult(RESULT.CANCEL);
    }
  }
}
