/*
 * Decides at construction whether this selector gets a fingerprint authenticator kernel. It checks
 * the OS level and sensor availability, and calls init in FP mode only when every check passes.
 * The implicit super() is GenericAKSelector's no-argument constructor, so any early return leaves
 * getAuthenticatorKernel() returning null. From Q up, when FpAuthDescriptor.useBiometric allows
 * it, BiometricManager is asked; otherwise the fingerprint system feature is checked. It also logs
 * the outcome of a permission request.
 */
package com.dorrotro.android.client.asm.akselector.fps;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.dorrotro.android.client.asm.akselector.generic.GenericAKSelector;
import com.dorrotro.android.client.asm.authenticator.KSUtils;
import com.dorrotro.android.client.asm.descriptor.fps.FpAuthDescriptor;
import com.dorrotro.android.client.asm.sdk.IAuthenticatorDescriptor;
import com.dorrotro.android.client.asm.sdk.IMatcher;
import com.dorrotro.android.client.asm.sdk.ProtocolType;
import com.dorrotro.android.client.utils.Logger;

public class FpAkSelector extends GenericAKSelector implements ActivityCompat.OnRequestPermissionsResultCallback {
    private static final String logTag = "FpAkSelector";

    @TargetApi(Build.VERSION_CODES.M)
    @SuppressWarnings("deprecation")
    public FpAkSelector(Context context, ProtocolType protocolType, IAuthenticatorDescriptor authenticatorDescriptor, IMatcher transportMatcher, IAuthenticatorDescriptor.AAIDInfo aaidInfo) {
        // Below Marshmallow the constructor returns before init, so the kernel stays null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Logger.w(logTag, "Android version should be Marshmallow or above, disabling the ASM");
            // Remains uninitialized
            return;
        }

        // BiometricManager only exists from Q, so older devices, and Q+ devices where useBiometric
        // is false, take the fingerprint-feature branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && FpAuthDescriptor.useBiometric(context)) {
            BiometricManager biometricManager = context.getSystemService(BiometricManager.class);

            if (biometricManager == null) {
                Logger.w(logTag, "BiometricManager not supported on the system, disabling the ASM");
                // Remains uninitialized
                return;
            }

            int result;
            // From R the query is limited to BIOMETRIC_STRONG sensors; on Q only the deprecated
            // no-argument canAuthenticate exists, which is why the deprecation warning is
            // suppressed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                result = biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG);
            } else {
                result = biometricManager.canAuthenticate();
            }
            // Only missing or unavailable hardware disables the selector here; other results, such
            // as no enrolled biometrics, still reach init.
            if (result == BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE
                    || result == BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE) {
                Logger.w(logTag, "Biometric hardware not detected, disabling the ASM");
                // Remains uninitialized
                return;
            }

            // A strong sensor that needs a security update also stops construction without init.
            if (result == BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED) {
                Logger.w(logTag, "The sensor's strength can currently only meet BIOMETRIC_WEAK");
                return;
            }
        } else {
            if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
                Logger.w(logTag, "Fingerprint hardware not detected, disabling the ASM");
                // Remains uninitialized
                return;
            }
        }

        init(context, protocolType, authenticatorDescriptor, transportMatcher, KSUtils.AkMode.FP, aaidInfo);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 0 with a granted first result counts as granted; an empty grantResults
        // array falls to the else branch. Either way this only logs.
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Logger.d(logTag, "FPS permission granted, performing authentication");
        } else {
            Logger.d(logTag, "FPS permission not granted");
        }
    }
}
