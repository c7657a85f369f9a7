/*
 * Describes a presence-only authenticator. It registers six AAID entries keyed by label, names
 * GenericAKSelector as the key selector and PresenceMatcher as the matcher, and supplies resource
 * ids for the title, description and icon. The matcher only asks the user to confirm, so user
 * verification is reported as presence alone and the transaction UI as custom.
 */
package com.dorrotro.android.client.asm.presence;

import android.content.Context;

import com.dorrotro.android.client.asm.akselector.generic.GenericAKSelector;
import com.dorrotro.android.client.asm.api.UserVerification;
import com.dorrotro.android.client.asm.sdk.IAKSelector;
import com.dorrotro.android.client.asm.sdk.IAuthenticatorDescriptor;
import com.dorrotro.android.client.asm.sdk.IMatcher;

import java.util.EnumSet;

import on.PresenceDrawables;
import on.PresenceStrings;

/**
 * An authenticator that depends on matcher to get UVT.
 */
public class PresenceAuthDescriptor extends IAuthenticatorDescriptor {

    /**
     * Creates an instance of the descriptor.
     *
     * @param context Application context
     */
    public PresenceAuthDescriptor(Context context) {
        // Each entry gets a fresh AAIDInfo instance before its put. The variable is reused, but
        // the stored entries never share one object, so later assignments cannot overwrite earlier
        // entries.
        IAuthenticatorDescriptor.AAIDInfo info = new IAuthenticatorDescriptor.AAIDInfo();
        info.aaid = "4e4e#400d";
        info.label = "NNL_KS_UAF";
        mAAIDInfoList.put(info.label, info);

        info = new IAuthenticatorDescriptor.AAIDInfo();
        info.aaid = "4e4e#4017";
        info.label = "NNL_KS_SFT_UAF";
        mAAIDInfoList.put(info.label, info);

        info = new IAuthenticatorDescriptor.AAIDInfo();
        info.aaid = "4e4e#401b";
        info.label = "NNL_KS_RSA_UAF";
        mAAIDInfoList.put(info.label, info);

        info = new IAuthenticatorDescriptor.AAIDInfo();
        info.aaid = "4e4e#40a4";
        info.label = "NNL_KS_SFT_RSA_UAF";
        mAAIDInfoList.put(info.label, info);

        info = new IAuthenticatorDescriptor.AAIDInfo();
        info.aaid = "4e4e#4030";
        info.label = "NNL_KS_SE_UAF";
        mAAIDInfoList.put(info.label, info);

        info = new IAuthenticatorDescriptor.AAIDInfo();
        info.aaid = "4e4e#4032";
        info.label = "NNL_KS_SE_RSA_UAF";
        mAAIDInfoList.put(info.label, info);
    }

    @Override
    public Class<? extends IAKSelector> getAuthenticatorSelectorClass() {
        return GenericAKSelector.class;
    }

    @Override
    public Class<? extends IMatcher> getMatcherClass() {
        return PresenceMatcher.class;
    }

    @Override
    public int getDescription() {
        return PresenceStrings.description;
    }

    @Override
    public int getIcon() {
        return PresenceDrawables.icon;
    }

    @Override
    public int getTitle() {
        return PresenceStrings.title;
    }

    @Override
    public EnumSet<UserVerification> getUserVerification() {
        // Only presence is reported. This matches PresenceMatcher, which waits for the user to
        // confirm in ConfirmationActivity and checks nothing else.
        return EnumSet.of(UserVerification.USER_VERIFY_PRESENCE);
    }

    @Override
    public IAuthenticatorDescriptor.TransactionUI getTransactionUIType() {
        return IAuthenticatorDescriptor.TransactionUI.Custom;
    }
}
