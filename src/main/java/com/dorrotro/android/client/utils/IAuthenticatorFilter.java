/*
 * Each filter gets the current sets and returns narrowed ones, or flags that the user ended the
 * choice.
 */
package com.dorrotro.android.client.utils;

/** One step of the chain that narrows the authenticator sets a UAF request may use. */
public interface IAuthenticatorFilter {
    enum OperationType {
        Reg, Auth
    }

    AuthenticatorFilterOutParams process(AuthenticatorFilterInParams inParams);
}
