/*
 * Describes a keystore-backed fingerprint authenticator and its six AAIDs, keyed by label in the
 * inherited map. useBiometric picks between biometric-prompt and fingerprint-only behaviour based
 * on API level. The matcher class, title, description, icon and verification set all follow that
 * choice, and it is re-evaluated on each call. Matcher protection is TEE in both modes.
 */
package com.dorrotro.android.client.asm.descriptor.fps;

import android.content.Context;
import android.os.Build;

import com.dorrotro.android.client.asm.akselector.fps.FpAkSelector;
import com.dorrotro.android.client.asm.api.MatcherProtection;
import com.dorrotro.android.client.asm.api.UserVerification;
import com.dorrotro.android.client.asm.authui.fps.BiometricMatcher;
import com.dorrotro.android.client.asm.authui.fps.FpMatcher;
import com.dorrotro.android.client.asm.authui.fps.R;
import com.dorrotro.android.client.asm.json.FingerprintUIConfig;
import com.dorrotro.android.client.asm.sdk.IAKSelector;
import com.dorrotro.android.client.asm.sdk.IAuthenticatorDescriptor;
import com.dorrotro.android.client.asm.sdk.IMatcher;

import java.util.ArrayList;
import java.util.EnumSet;

public class FpAuthDescriptor extends IAuthenticatorDescriptor {

	private final Context context;
	/**
	 * Below P it returns false; at R and above it returns true; API levels 28 and 29 defer to the
	 * device's fingerprint UI configuration.
	 */
	public static boolean useBiometric(Context context) {
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.P ) {
			return false;
		} else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			return true;
		} else {
			// Between API28 and API30 use config setting
			FingerprintUIConfig fpUIConfig = FingerprintUIConfig.get(context);
			return fpUIConfig.currentDevice().useBiometric();
		}
	}

	public Class<?extends IAKSelector> getAuthenticatorSelectorClass() {
		return FpAkSelector.class;
	}

	public Class<? extends IMatcher> getMatcherClass() {
		// The biometric mode uses the strong biometric matcher; otherwise the fingerprint matcher.
		return useBiometric(context) ? BiometricMatcher.StrongMatcher.class : FpMatcher.class;
	}

	public int getDescription() {
		return useBiometric(context) ? R.string.nnl_asm_native_fps_bm_description : R.string.nnl_asm_native_fps_description;
	}

	public MatcherProtection getMatcherProtection() {
		return MatcherProtection.MATCHER_PROTECTION_TEE;
	}

	public int getIcon() {
		return useBiometric(context) ? R.drawable.nnl_asm_native_bm_launcher_icon : R.drawable.nnl_asm_native_fps_launcher_icon;
	}

	public ArrayList<String> getExtensionProcessors() {
		// No extension processors required
		return null;
	}

	public EnumSet<UserVerification> getUserVerification() {
		// The biometric mode also reports eye and face verification, since the prompt may use any
		// of them.
		return useBiometric(context) ? EnumSet.of(UserVerification.USER_VERIFY_FINGERPRINT, UserVerification.USER_VERIFY_EYEPRINT, UserVerification.USER_VERIFY_FACEPRINT) : EnumSet.of(UserVerification.USER_VERIFY_FINGERPRINT);
	}

	public int getTitle() {
		return useBiometric(context) ? R.string.nnl_asm_native_fps_bm_title : R.string.nnl_asm_native_fps_title;
	}

	@Override
	public boolean isAKManagedMatcher() {
		return true;
	}

	public FpAuthDescriptor(Context context) {
		// Kept so each getter can re-evaluate useBiometric.
		this.context = context;

		{
			AAIDInfo aaidInfo = new AAIDInfo();
			aaidInfo.aaid = "4e4e#4010";
			aaidInfo.label = "NNL_KS_UAF";
			// Entries are keyed by label, so a repeated label would replace the earlier AAID; the
			// six labels here are distinct.
			mAAIDInfoList.put(aaidInfo.label, aaidInfo);
		}
		{
			AAIDInfo aaidInfo = new AAIDInfo();
			aaidInfo.aaid = "4e4e#4013";
			aaidInfo.label = "NNL_KS_SFT_UAF";
			mAAIDInfoList.put(aaidInfo.label, aaidInfo);
		}
		{
			AAIDInfo aaidInfo = new AAIDInfo();
			aaidInfo.aaid = "4e4e#4018";
			aaidInfo.label = "NNL_KS_RSA_UAF";
			mAAIDInfoList.put(aaidInfo.label, aaidInfo);
		}
		{
			AAIDInfo aaidInfo = new AAIDInfo();
			aaidInfo.aaid = "4e4e#40a1";
			aaidInfo.label = "NNL_KS_SFT_RSA_UAF";
			mAAIDInfoList.put(aaidInfo.label, aaidInfo);
		}
		{
			AAIDInfo aaidInfo = new AAIDInfo();
			aaidInfo.aaid = "4e4e#4038";
			aaidInfo.label = "NNL_KS_SE_UAF";
			mAAIDInfoList.put(aaidInfo.label, aaidInfo);
		}
		{
			AAIDInfo aaidInfo = new AAIDInfo();
			aaidInfo.aaid = "4e4e#403a";
			aaidInfo.label = "NNL_KS_SE_RSA_UAF";
			mAAIDInfoList.put(aaidInfo.label, aaidInfo);
		}
	}
}
