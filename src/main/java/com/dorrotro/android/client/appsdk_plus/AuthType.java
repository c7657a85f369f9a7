/*
 * Enumerates the authentication modes of the relying party's server. Only the constant names
 * matter here, because the enum has no behavior.
 */
package com.dorrotro.android.client.appsdk_plus;

/**
 * How the relying party's server authenticates the app's requests (the REST factory parameter).
 */
public enum AuthType {
    BASIC_AUTH_SESSION,
    BASIC_AUTH_LESS,
    OPENID_CONNECT,
    TOKEN_ACCESS_REFRESH,
    BEARER_TRANSPORT_JWS
}
