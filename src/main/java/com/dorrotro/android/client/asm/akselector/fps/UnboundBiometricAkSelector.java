/*
 * Gates kernel creation on biometric support in the same way as FpAkSelector. It differs in
 * needing P rather than M, always using BiometricManager from Q up, and initialising in KS mode
 * rather than FP. If any check fails, the no-argument superclass constructor has run and the
 * kernel stays null.
 */
package com.dorrotro.android.client.asm.akselector.fps;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;
import android.os.Build;

import com.dorrotro.android.client.asm.akselector.generic.GenericAKSelector;
import com.dorrotro.android.client.asm.authenticator.KSUtils;
import com.dorrotro.android.client.asm.sdk.IAuthenticatorDescriptor;
import com.dorrotro.android.client.asm.sdk.IMatcher;
import com.dorrotro.android.client.asm.sdk.ProtocolType;
import com.dorrotro.android.client.utils.Logger;

public class UnboundBiometricAkSelector extends GenericAKSelector {
    private static final String logTag = "UnboundBiometricAkSelector";

    @TargetApi(28)
    @SuppressWarnings("deprecation")
    public UnboundBiometricAkSelector(Context context, ProtocolType protocolType, IAuthenticatorDescriptor authenticatorDescriptor, IMatcher transportMatcher, IAuthenticatorDescriptor.AAIDInfo aaidInfo) {
        // API 28 is P; below it init is never called.
        if (Build.VERSION.SDK_INT < 28) {
            Logger.w(logTag, "Android version should be P or above, disabling the ASM");
            // Remains uninitialized
            return;
        }

        // API 29 (Q) is the first level with BiometricManager, so P devices fall back to the
        // fingerprint system feature.
        if (Build.VERSION.SDK_INT >= 29) {
            BiometricManager biometricManager = context.getSystemService(BiometricManager.class);

            if (biometricManager == null) {
                Logger.w(logTag, "BiometricManager not supported on the system, disabling the ASM");
                // Remains uninitialized
                return;
            }

            // Uses the no-argument query on every level from Q, so no strength filter is applied,
            // unlike FpAkSelector on R and above.
            int result = biometricManager.canAuthenticate();
            // Only missing or unavailable hardware disables the selector; a required security
            // update or no enrolment still proceeds to init.
            if (result == BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE
                    || result == BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE) {
                Logger.w(logTag, "Biometric hardware not detected, disabling the ASM");
                // Remains uninitialized
                return;
            }
        } else {
            if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
                Logger.w(logTag, "Fingerprint hardware not detected, disabling the ASM");
                // Remains uninitialized
                return;
            }
        }

        // KS mode, the same mode the public GenericAKSelector constructor uses.
        init(context, protocolType, authenticatorDescriptor, transportMatcher, KSUtils.AkMode.KS, aaidInfo);
    }
}
