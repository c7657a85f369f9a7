/*
 * Describes the device-keyguard authenticator. It registers AAID entries by label, names
 * KgAkSelector and KgMatcher as its selector and matcher classes, and declares fingerprint,
 * passcode and pattern verification. The AAID set depends on the API level. Below 21 nothing is
 * registered. From 21 four labels are registered. From 23 those four labels are put again with
 * other AAIDs and two SE labels are added, giving six entries. The matcher is declared AK-managed.
 */
package com.dorrotro.android.client.asm.keyguard;

import android.content.Context;
import android.os.Build;

import com.dorrotro.android.client.asm.api.UserVerification;
import com.dorrotro.android.client.asm.sdk.IAKSelector;
import com.dorrotro.android.client.asm.sdk.IAuthenticatorDescriptor;
import com.dorrotro.android.client.asm.sdk.IMatcher;

import java.util.EnumSet;

import keyguardresources.KeyguardDrawables;
import keyguardresources.KeyguardStrings;

public class KgAuthDescriptor extends IAuthenticatorDescriptor {

    public KgAuthDescriptor(Context ctx) {
        // Below API 21 the AAID list stays empty, consistent with KgAkSelector skipping init and
        // KgMatcher throwing on that version.
        if (Build.VERSION.SDK_INT <  Build.VERSION_CODES.LOLLIPOP)
            return;

        AAIDInfo mkInfo = new AAIDInfo();

        mkInfo.aaid = "4e4e#401e";
        mkInfo.label = "NNL_KS_UAF";

        mAAIDInfoList.put(mkInfo.label, mkInfo);

        mkInfo = new AAIDInfo();

        mkInfo.aaid = "4e4e#401f";
        mkInfo.label = "NNL_KS_SFT_UAF";

        mAAIDInfoList.put(mkInfo.label, mkInfo);

        mkInfo = new AAIDInfo();

        mkInfo.aaid = "4e4e#4022";
        mkInfo.label = "NNL_KS_RSA_UAF";

        mAAIDInfoList.put(mkInfo.label, mkInfo);

        mkInfo = new AAIDInfo();

        mkInfo.aaid = "4e4e#40a2";
        mkInfo.label = "NNL_KS_SFT_RSA_UAF";

        mAAIDInfoList.put(mkInfo.label, mkInfo);

        // On API 23 and above these entries replace the ones above and the SE variants are added.
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.M){
            // For example, on API 23 the label NNL_KS_UAF ends up with 4e4e#4020 instead of
            // 4e4e#401e.
            mkInfo = new AAIDInfo();

            mkInfo.aaid = "4e4e#4020";
            mkInfo.label = "NNL_KS_UAF";

            mAAIDInfoList.put(mkInfo.label, mkInfo);

            mkInfo = new AAIDInfo();

            mkInfo.aaid = "4e4e#4021";
            mkInfo.label = "NNL_KS_SFT_UAF";

            mAAIDInfoList.put(mkInfo.label, mkInfo);

            mkInfo = new AAIDInfo();

            mkInfo.aaid = "4e4e#4023";
            mkInfo.label = "NNL_KS_RSA_UAF";

            mAAIDInfoList.put(mkInfo.label, mkInfo);

            mkInfo = new AAIDInfo();

            mkInfo.aaid = "4e4e#40a3";
            mkInfo.label = "NNL_KS_SFT_RSA_UAF";

            mAAIDInfoList.put(mkInfo.label, mkInfo);

            mkInfo = new AAIDInfo();

            mkInfo.aaid = "4e4e#403c";
            mkInfo.label = "NNL_KS_SE_UAF";

            mAAIDInfoList.put(mkInfo.label, mkInfo);

            mkInfo = new AAIDInfo();

            mkInfo.aaid = "4e4e#403d";
            mkInfo.label = "NNL_KS_SE_RSA_UAF";

            mAAIDInfoList.put(mkInfo.label, mkInfo);

        }
    }

    @Override
    public boolean isAKManagedMatcher() { return true; }

    @Override
    public int getIcon() {
        return KeyguardDrawables.icon;
    }

    @Override
    public int getTitle() {
        return KeyguardStrings.title;
    }

    @Override
    public int getDescription() {
        return KeyguardStrings.description;
    }

    @Override
    public Class<? extends IAKSelector> getAuthenticatorSelectorClass() {
        // Returns the selector subclass that only initialises on API 21 or above.
        return KgAkSelector.class;
    }

    @Override
    public EnumSet<UserVerification> getUserVerification() {
        // Three verification methods are declared because confirmation goes through the device
        // keyguard rather than a PIN-specific screen.
        return EnumSet.of(UserVerification.USER_VERIFY_FINGERPRINT, UserVerification.USER_VERIFY_PASSCODE, UserVerification.USER_VERIFY_PATTERN);
    }


    @Override
    public Class<? extends IMatcher> getMatcherClass() {
        return KgMatcher.class;
    }
}
