/*
 * Describes a PIN-based authenticator to the framework. The constructor registers six AAID
 * entries, each stored under its label. The overrides supply the icon, title and description
 * resource ids, the generic selector class, PINMatcher as the matcher class, and passcode as the
 * only verification method.
 */
package com.dorrotro.android.client.asm.descriptor.pin;

import android.content.Context;

import com.dorrotro.android.client.asm.akselector.generic.GenericAKSelector;
import com.dorrotro.android.client.asm.api.UserVerification;
import com.dorrotro.android.client.asm.authui.pin.PINMatcher;
import com.dorrotro.android.client.asm.sdk.IAKSelector;
import com.dorrotro.android.client.asm.sdk.IAuthenticatorDescriptor;
import com.dorrotro.android.client.asm.sdk.IMatcher;

import java.util.EnumSet;

import pinresources.PinDrawables;
import pinresources.PinStrings;

public class pinAuthDescriptor extends IAuthenticatorDescriptor {

    public pinAuthDescriptor(Context ctx) {
        // Each entry pairs an AAID string with a label and is stored under that label. A fresh
        // AAIDInfo is allocated before every entry, so objects already stored are never altered by
        // reusing the variable.
        AAIDInfo mkInfo = new AAIDInfo();

        mkInfo.aaid = "4e4e#4006";
        mkInfo.label = "NNL_KS_UAF";

        mAAIDInfoList.put(mkInfo.label, mkInfo);

        mkInfo = new AAIDInfo();

        mkInfo.aaid = "4e4e#4015";
        mkInfo.label = "NNL_KS_SFT_UAF";

        mAAIDInfoList.put(mkInfo.label, mkInfo);

        mkInfo = new AAIDInfo();

        mkInfo.aaid = "4e4e#4019";
        mkInfo.label = "NNL_KS_RSA_UAF";

        mAAIDInfoList.put(mkInfo.label, mkInfo);

        mkInfo = new AAIDInfo();

        mkInfo.aaid = "4e4e#40a0";
        mkInfo.label = "NNL_KS_SFT_RSA_UAF";

        mAAIDInfoList.put(mkInfo.label, mkInfo);

        mkInfo = new AAIDInfo();

        mkInfo.aaid = "4e4e#4037";
        mkInfo.label = "NNL_KS_SE_UAF";

        mAAIDInfoList.put(mkInfo.label, mkInfo);

        mkInfo = new AAIDInfo();

        mkInfo.aaid = "4e4e#403b";
        mkInfo.label = "NNL_KS_SE_RSA_UAF";

        mAAIDInfoList.put(mkInfo.label, mkInfo);
    }

    @Override
    public boolean hasSettings() {
        // Returns true unconditionally, so this authenticator is always reported as having
        // settings.
        return true;
    }

    @Override
    public int getIcon() {
        return PinDrawables.icon;
    }

    @Override
    public int getTitle() {
        return PinStrings.title;
    }

    @Override
    public int getDescription() {
        return PinStrings.description;
    }

    @Override
    public Class<? extends IAKSelector> getAuthenticatorSelectorClass() {
        // The generic selector is used as it is, whereas the keyguard descriptor supplies its own
        // selector subclass.
        return GenericAKSelector.class;
    }

    @Override
    public EnumSet<UserVerification> getUserVerification() {
        // Passcode is the only verification method declared, which matches the PIN matcher
        // returned below.
        return EnumSet.of(UserVerification.USER_VERIFY_PASSCODE);
    }

    @Override
    public Class<? extends IMatcher> getMatcherClass() {
        return PINMatcher.class;
    }
}
