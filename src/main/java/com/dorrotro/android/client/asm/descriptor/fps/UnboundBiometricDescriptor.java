/*
 * Describes a software-protected biometric authenticator that always uses the weak biometric
 * matcher, with no API-level check. Its six AAIDs are registered under the same labels as
 * FpAuthDescriptor but with different AAID values, so the two descriptors stay separate
 * authenticators.
 */
package com.dorrotro.android.client.asm.descriptor.fps;

import android.content.Context;

import com.dorrotro.android.client.asm.akselector.fps.UnboundBiometricAkSelector;
import com.dorrotro.android.client.asm.api.MatcherProtection;
import com.dorrotro.android.client.asm.api.UserVerification;
import com.dorrotro.android.client.asm.authui.fps.BiometricMatcher;
import com.dorrotro.android.client.asm.authui.fps.R;
import com.dorrotro.android.client.asm.sdk.IAKSelector;
import com.dorrotro.android.client.asm.sdk.IAuthenticatorDescriptor;
import com.dorrotro.android.client.asm.sdk.IMatcher;

import java.util.ArrayList;
import java.util.EnumSet;

public class UnboundBiometricDescriptor extends IAuthenticatorDescriptor {

    public Class<?extends IAKSelector> getAuthenticatorSelectorClass() {
        return UnboundBiometricAkSelector.class;
    }

    public Class<? extends IMatcher> getMatcherClass() {
        return BiometricMatcher.WeakMatcher.class;
    }

    public int getDescription() {
        return R.string.nnl_asm_native_fps_bm_description;
    }

    public MatcherProtection getMatcherProtection() {
        // Software protection, unlike the TEE protection of FpAuthDescriptor.
        return MatcherProtection.MATCHER_PROTECTION_SOFTWARE;
    }

    public int getIcon() {
        return R.drawable.nnl_asm_native_bm_launcher_icon;
    }

    public ArrayList<String> getExtensionProcessors() {
        // No extension processors required
        return null;
    }

    public EnumSet<UserVerification> getUserVerification() {
        // Fingerprint, eye and face verification are always reported.
        return EnumSet.of(UserVerification.USER_VERIFY_FINGERPRINT, UserVerification.USER_VERIFY_EYEPRINT, UserVerification.USER_VERIFY_FACEPRINT);
    }

    public int getTitle() {
        return R.string.nnl_asm_native_fps_bm_title;
    }

    @Override
    public boolean isAKManagedMatcher() {
        return true;
    }

    /**
     * The context argument is not used; only the AAID table is built.
     */
    public UnboundBiometricDescriptor(Context context) {
        {
            AAIDInfo aaidInfo = new AAIDInfo();
            aaidInfo.aaid = "4e4e#40aa";
            aaidInfo.label = "NNL_KS_UAF";
            // The label matches one in FpAuthDescriptor, but each descriptor has its own map, so
            // nothing is overwritten across them.
            mAAIDInfoList.put(aaidInfo.label, aaidInfo);
        }
        {
            AAIDInfo aaidInfo = new AAIDInfo();
            aaidInfo.aaid = "4e4e#40ab";
            aaidInfo.label = "NNL_KS_SFT_UAF";
            mAAIDInfoList.put(aaidInfo.label, aaidInfo);
        }
        {
            AAIDInfo aaidInfo = new AAIDInfo();
            aaidInfo.aaid = "4e4e#40ac";
            aaidInfo.label = "NNL_KS_RSA_UAF";
            mAAIDInfoList.put(aaidInfo.label, aaidInfo);
        }
        {
            AAIDInfo aaidInfo = new AAIDInfo();
            aaidInfo.aaid = "4e4e#40ad";
            aaidInfo.label = "NNL_KS_SFT_RSA_UAF";
            mAAIDInfoList.put(aaidInfo.label, aaidInfo);
        }
        {
            AAIDInfo aaidInfo = new AAIDInfo();
            aaidInfo.aaid = "4e4e#40ae";
            aaidInfo.label = "NNL_KS_SE_UAF";
            mAAIDInfoList.put(aaidInfo.label, aaidInfo);
        }
        {
            AAIDInfo aaidInfo = new AAIDInfo();
            aaidInfo.aaid = "4e4e#40af";
            aaidInfo.label = "NNL_KS_SE_RSA_UAF";
            mAAIDInfoList.put(aaidInfo.label, aaidInfo);
        }
    }
}
