/*
 * Plain holder with public fields, filled by whoever calls IAuthenticatorFilter.process; nothing
 * is validated or defaulted, so unset references stay null and flags false.
 */
package com.dorrotro.android.client.utils;

import android.content.Context;

import com.dorrotro.android.client.asm.api.uaf.json.AuthenticatorInfo;

import java.util.List;

/** What an authenticator filter gets: the candidate sets and the request's context. */
public class AuthenticatorFilterInParams {
    public List<List<AuthenticatorInfo>> authenticators;
    public List<String> disallowedAAIDs;
    public Context context;
    public ActivityProxy activityProxy;
    public IAuthenticatorFilter.OperationType operationType;
    public boolean showWhenLocked;
    public boolean checkPolicy;
}
