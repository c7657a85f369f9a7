/*
 * Opens the AuthenticatorDatabase for an AAID. For roaming authenticators it appends "_roaming",
 * so their store is a separate preferences file from the non-roaming store of the same AAID.
 */
package com.dorrotro.android.uaf.asmcore;

import android.content.Context;

import com.garletra.android.framework.tm.core.prov.CryptoModule;

/**
 * Opens the database of an authenticator. A roaming authenticator keeps its registrations itself,
 * so the ASM's database for it holds only the ASM's own values.
 */
public final class AuthenticatorDatabaseFactory {
    private AuthenticatorDatabaseFactory() {
    }

    public static AuthenticatorDatabase createAuthenticatorStore(boolean isRoaming, String aaid, CryptoModule cryptoModule, Context context, AKProcessor akProcessor) {
        return new AuthenticatorDatabase(isRoaming ? aaid + "_roaming" : aaid, cryptoModule, context);
    }
}
