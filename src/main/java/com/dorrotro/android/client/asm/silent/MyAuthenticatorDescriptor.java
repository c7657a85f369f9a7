/*
 * Describes a silent authenticator to the ASM SDK. It registers six AAID entries keyed by their
 * label, and names the selector and matcher classes the SDK should use. It also gives the resource
 * ids for the title, description and icon. The only user verification it declares is none, which
 * matches a matcher that never prompts the user.
 */
package com.dorrotro.android.client.asm.silent;

import android.content.Context;

import com.dorrotro.android.client.asm.akselector.generic.GenericAKSelector;
import com.dorrotro.android.client.asm.api.UserVerification;
import com.dorrotro.android.client.asm.sdk.IAKSelector;
import com.dorrotro.android.client.asm.sdk.IAuthenticatorDescriptor;
import com.dorrotro.android.client.asm.sdk.IMatcher;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import pn.IconRes;
import pn.StringRes;

public class MyAuthenticatorDescriptor extends IAuthenticatorDescriptor {

    /**
     * Each key is the same string stored in that entry's label, so a lookup by label returns the
     * entry paired with that aaid; insertion order is not kept.
     */
    private final Map<String, AAIDInfo> aaidInfos = new HashMap<>(3);

    /**
     * The context is not read. Each block builds one entry, and a repeated key would replace the
     * earlier entry.
     */
    public MyAuthenticatorDescriptor(Context context) {
        {
            AAIDInfo aaidInfo = new AAIDInfo();
            aaidInfo.aaid = "4e4e#4090";
            aaidInfo.label = "NNL_KS_UAF";
            aaidInfos.put("NNL_KS_UAF", aaidInfo);
        }

        {
            AAIDInfo aaidInfo = new AAIDInfo();
            aaidInfo.aaid = "4e4e#4091";
            aaidInfo.label = "NNL_KS_SFT_UAF";
            aaidInfos.put("NNL_KS_SFT_UAF", aaidInfo);
        }

        {
            AAIDInfo aaidInfo = new AAIDInfo();
            aaidInfo.aaid = "4e4e#4092";
            aaidInfo.label = "NNL_KS_RSA_UAF";
            aaidInfos.put("NNL_KS_RSA_UAF", aaidInfo);
        }

        {
            AAIDInfo aaidInfo = new AAIDInfo();
            aaidInfo.aaid = "4e4e#40a5";
            aaidInfo.label = "NNL_KS_SFT_RSA_UAF";
            aaidInfos.put("NNL_KS_SFT_RSA_UAF", aaidInfo);
        }

        {
            AAIDInfo aaidInfo = new AAIDInfo();
            aaidInfo.aaid = "4e4e#403f";
            aaidInfo.label = "NNL_KS_SE_UAF";
            aaidInfos.put("NNL_KS_SE_UAF", aaidInfo);
        }

        {
            AAIDInfo aaidInfo = new AAIDInfo();
            aaidInfo.aaid = "4e4e#4040";
            aaidInfo.label = "NNL_KS_SE_RSA_UAF";
            aaidInfos.put("NNL_KS_SE_RSA_UAF", aaidInfo);
        }

    }

    @Override
    public Map<String, AAIDInfo> getAAIDInfo() {
        // Returns the live map, so changes a caller makes are seen by later calls.
        return aaidInfos;
    }

    @Override
    public Class<? extends IAKSelector> getAuthenticatorSelectorClass() {
        // Returns a class rather than an instance, leaving construction to the caller.
        return GenericAKSelector.class;
    }

    @Override
    public int getDescription() {
        return StringRes.authenticator_description;
    }

    @Override
    public int getIcon() {
        return IconRes.ic_launcher;
    }

    @Override
    public Class<? extends IMatcher> getMatcherClass() {
        return MyMatcher.class;
    }

    @Override
    public int getTitle() {
        return StringRes.authenticator_title;
    }

    @Override
    public EnumSet<UserVerification> getUserVerification() {
        return EnumSet.of(UserVerification.USER_VERIFY_NONE);
    }
}
