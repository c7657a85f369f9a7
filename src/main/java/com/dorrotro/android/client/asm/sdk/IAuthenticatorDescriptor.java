/*
 * Declares what the ASM needs to know about one authenticator type. Abstract methods supply the
 * selector and matcher classes, the int values behind its texts and icon, and the user
 * verification methods. Overridable defaults state no settings, no AK-managed matcher, the ASM's
 * default transaction dialog, software matcher protection and no extension processors.
 */
package com.dorrotro.android.client.asm.sdk;

import com.dorrotro.android.client.asm.api.MatcherProtection;
import com.dorrotro.android.client.asm.api.UserVerification;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Describes one kind of authenticator to the ASM: its AAIDs (one per key store label), its
 * matcher and AK selector classes, its texts and icon. Subclasses need a (Context) constructor,
 * as DescriptorLoader creates them by class name.
 */
public abstract class IAuthenticatorDescriptor {

    /** One AAID of the authenticator and the key store label it uses. */
    public static class AAIDInfo {
        public String aaid;
        public String label;
    }

    /** Who shows the transaction to confirm: nobody, the ASM's own dialog or the matcher. */
    public enum TransactionUI {
        None, Default, Custom
    }

    /**
     * Filled by subclasses; getAAIDInfo returns this map itself rather than a copy, so any change
     * a caller makes shows up here.
     */
    protected final Map<String, AAIDInfo> mAAIDInfoList = new HashMap<>();

    public Map<String, AAIDInfo> getAAIDInfo() {
        return mAAIDInfoList;
    }

    public abstract Class<? extends IAKSelector> getAuthenticatorSelectorClass();

    public abstract Class<? extends IMatcher> getMatcherClass();

    public abstract int getTitle();

    public abstract int getDescription();

    public abstract int getIcon();

    public abstract EnumSet<UserVerification> getUserVerification();

    public boolean hasSettings() {
        return false;
    }

    public boolean isAKManagedMatcher() {
        return false;
    }

    public TransactionUI getTransactionUIType() {
        return TransactionUI.Default;
    }

    public MatcherProtection getMatcherProtection() {
        return MatcherProtection.MATCHER_PROTECTION_SOFTWARE;
    }

    /**
     * Null by default rather than an empty list, so callers must handle null when the
     * authenticator has no extension processors.
     */
    public ArrayList<String> getExtensionProcessors() {
        return null;
    }
}
