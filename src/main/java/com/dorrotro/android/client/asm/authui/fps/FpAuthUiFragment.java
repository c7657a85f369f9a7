/*
 * Shows the fingerprint prompt, either as a bottom sheet or as a plain themed dialog, and reports
 * its outcome to the hosting FpActivity. The crypto object, description and fallback title come in
 * through setters and are read in onCreateView, which also starts an FpUiHandler whose callbacks
 * land back here. Button clicks, dialog cancel and those callbacks all write one shared result
 * field, plus the authentication result on success. onPause stops listening, hands both values to
 * FpActivity.onCompleted and dismisses the dialog. The host activity is cast to FpActivity
 * throughout.
 */
package com.dorrotro.android.client.asm.authui.fps;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.dorrotro.android.client.asm.authui.fps.databinding.NnlAsmNativeFpsDialogContainerBinding;
import com.dorrotro.android.client.asm.json.FingerprintUIConfig;
import com.dorrotro.android.client.asm.sdk.IMatcher;
import com.dorrotro.android.client.utils.Logger;

public class FpAuthUiFragment extends BottomSheetDialogFragment implements TextView.OnEditorActionListener, FpUiHandler.Callback {
    private static final String TAG = FpAuthUiFragment.class.getSimpleName();

    /**
     * Assigned in onCreateView; onAuthenticationFailed and onStart dereference it, so they rely on
     * the view already existing.
     */
    NnlAsmNativeFpsDialogContainerBinding binding;
    private FpUiHandler fpUiHandler = null;
    private FingerprintManager.CryptoObject cryptoObject = null;
    private String descriptionText = null;
    private String fallbackTitle = null;
    /**
     * Default reported by onPause when the fragment pauses before any click, cancel or fingerprint
     * callback has set a value.
     */
    private IMatcher.RESULT result = IMatcher.RESULT.SYSTEM_CANCELED;
    private FingerprintManager.AuthenticationResult authenticationResult = null;

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Consumes only the GO action by returning true; every other action returns false and gets
        // default handling.
        return actionId == EditorInfo.IME_ACTION_GO;
    }

    /**
     * Wraps dismiss so a failure to dismiss, reached from fingerprint callbacks and from onPause,
     * is logged rather than thrown.
     */
    private void dismissDialog() {
        try {
            dismiss();
        } catch (Exception e) {
            Logger.e(TAG,"Fail to dismiss FP dialog", e);
        }
    }

    /**
     * Records the outcome before dismissing, because onPause reports whatever value the field
     * holds when the fragment is torn down.
     */
    private void onCancelClicked(View v) {
        result = IMatcher.RESULT.CANCEL;
        this.dismiss();
    }

    private void onFallbackClicked(View v) {
        result = IMatcher.RESULT.FALLBACK;
        this.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        result = IMatcher.RESULT.CANCEL;
        super.onCancel(dialog);
    }

    @Override
    public void onAuthenticated(FingerprintManager.AuthenticationResult authenticationResult) {
        // Every fingerprint event, whether success, failed match or error, restarts the activity's
        // inactivity timer.
        if (getActivity() != null) {
            ((FpActivity) getActivity()).resetInactivityTimer();
        }
        result = IMatcher.RESULT.SUCCESS;
        // Kept so onPause can pass it to onCompleted together with SUCCESS.
        this.authenticationResult = authenticationResult;
        dismissDialog();
    }

    @Override
    public void onAuthenticationFailed() {
        if (getActivity() != null) {
            ((FpActivity) getActivity()).resetInactivityTimer();
        }
        // A failed match only reveals the fallback button; it does nothing on click unless
        // onCreateView gave it a listener.
        binding.fallbackButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(int errorCode) {
        Logger.e(TAG, "Fingerprint returned error code: " + errorCode);
        if (getActivity() != null) {
            ((FpActivity) getActivity()).resetInactivityTimer();
        }
        // Both lockout codes map to USER_LOCKOUT, user cancel maps to CANCEL, and any other code,
        // for example a hardware error, falls to ERRORAUTH.
        switch (errorCode) {
            case FingerprintManager.FINGERPRINT_ERROR_CANCELED:
                result = IMatcher.RESULT.SYSTEM_CANCELED;
                break;
            case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT:
            case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT:
                result = IMatcher.RESULT.USER_LOCKOUT;
                break;
            case FingerprintManager.FINGERPRINT_ERROR_USER_CANCELED:
                result = IMatcher.RESULT.CANCEL;
                break;
            default:
                result = IMatcher.RESULT.ERRORAUTH;
        }
        dismissDialog();
    }

    /**
     * Empty constructor for the framework; values passed through the setters are not stored in a
     * Bundle.
     */
    public FpAuthUiFragment() {
    }

    /**
     * Call before the view is created; leaving it null makes onCreateView show the not-enrolled
     * state instead of listening.
     */
    public void setCryptoObject(FingerprintManager.CryptoObject cryptoObject) {
        this.cryptoObject = cryptoObject;
    }

    public void setDescriptionText(String descriptionText) {
        this.descriptionText = descriptionText;
    }

    public void setFallbackTitle(String fallbackTitle) {
        this.fallbackTitle = fallbackTitle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = null;
        // setStyle must run before getTheme so the plain Dialog picks up the fingerprint theme.
        if (FingerprintUIConfig.get(getContext()).useBottomSheetDialog) {
            dialog = super.onCreateDialog(savedInstanceState);
        } else {
            setStyle(DialogFragment.STYLE_NORMAL, R.style.NNLFPDialogTheme);
            dialog = new Dialog(getActivity(), getTheme());
        }

        FpActivity fpActivity = (FpActivity)getActivity();
        // Shows the dialog over the keyguard only when the activity both asks for it and reports
        // the device as locked.
        if (fpActivity.isShowWhenLocked() && fpActivity.isDeviceLocked()) {
            // Dialog can be overlaid on the keyguard
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = NnlAsmNativeFpsDialogContainerBinding.inflate(inflater, container, false);

        binding.okCancelButton.setOnClickListener(this::onCancelClicked);

        // Without a crypto object no listening starts: the result becomes USER_NOT_ENROLLED, the
        // single button reads OK, and the caller's description is replaced by an error text.
        if (cryptoObject == null) {
            this.result = IMatcher.RESULT.USER_NOT_ENROLLED;
            binding.includedFpsDialog.fingerprintStatus.setText(R.string.nnl_asm_native_fps_no_fp_template);
            binding.okCancelButton.setText(R.string.nnl_asm_native_fps_ok);
            this.descriptionText = getString(R.string.nnl_asm_native_fps_error_description);
        } else {
            // Fallback
            if (this.fallbackTitle != null && !this.fallbackTitle.trim().isEmpty()) {
                binding.fallbackButton.setText(this.fallbackTitle);
                binding.fallbackButton.setOnClickListener(this::onFallbackClicked);
            }

            binding.okCancelButton.setText(R.string.nnl_asm_native_fps_cancel);
            // Authentication starts as soon as the view is built, with this fragment as the
            // callback target.
            fpUiHandler = new FpUiHandler(binding.includedFpsDialog.fingerprintIcon,
                    binding.includedFpsDialog.fingerprintStatus,
                    this);
            fpUiHandler.startListening(this.cryptoObject);
        }

        // getDialog is non-null here because onCreateDialog runs before onCreateView.
        getDialog().setTitle(getString(R.string.nnl_asm_native_fps_title));
        binding.includedFpsDialog.fingerprintDescription.setText(descriptionText);
        return binding.getRoot();
    }

    @Override
    public void onPause() {
        Logger.v(TAG, "onPause");
        super.onPause();
        // Only stop listening and report the result while the activity is attached to its window
        if (!((FpActivity)getActivity()).mAttachedToWindow) {
            return;
        }

        // Listening stops before reporting so no later callback can change the result that was
        // already sent.
        if (fpUiHandler != null) {
            fpUiHandler.stopListening();
        }
        ((FpActivity)getActivity()).onCompleted(result, authenticationResult);

        dismissDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        // SHOW_ICON leaves the layout unchanged; NO_ICON hides the icon but keeps its space; NO_UI
        // hides the whole dialog while authentication keeps running.
        switch (FingerprintUIConfig.get(getContext()).currentDevice().mode){
            case SHOW_ICON:
                break;
            case NO_ICON:
                binding.includedFpsDialog.fingerprintIcon.setVisibility(View.INVISIBLE);
                break;
            case NO_UI:
                getDialog().hide();
                break;
        }
    }

    private void expandBottomSheet() {
        // The cast holds only in bottom-sheet mode, which is the only mode that registers this
        // method.
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior mBehavior = BottomSheetBehavior.from(bottomSheet);
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        // Expanded state with a peek height of zero shows the whole sheet, with no partly
        // collapsed stop.
        mBehavior.setPeekHeight(0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (FingerprintUIConfig.get(getContext()).useBottomSheetDialog) {
            // Expand the bottom sheet once the layout is done
            view.getViewTreeObserver().addOnGlobalLayoutListener(this::expandBottomSheet);
        }
        View v = ((View) getView().getParent());
        // Clears the background of the container that holds the inflated layout.
        v.setBackgroundColor(Color.TRANSPARENT);
    }
}
