/*
 * Holds one app-settable factory in a static field; getInstance returns null until setInstance is
 * called, because no default is created.
 */
package com.dorrotro.android.client.utils;

import java.util.List;

/** Builds the authenticator filter chain of a request; the app may install its own factory. */
public abstract class AuthenticatorFilterChainFactory {
    /**
     * Plain static field, read and written without any locking.
     */
    private static AuthenticatorFilterChainFactory instance;

    public static AuthenticatorFilterChainFactory getInstance() {
        return instance;
    }

    public static void setInstance(AuthenticatorFilterChainFactory factory) {
        instance = factory;
    }

    /** @param data the "dorrotro.AuthenticatorFilterChain" extension's data, or null */
    public abstract List<IAuthenticatorFilter> createFilterChain(String data);
}
