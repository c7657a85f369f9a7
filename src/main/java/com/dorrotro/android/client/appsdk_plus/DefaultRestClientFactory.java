/*
 * Chooses a REST client and its session map from an auth-type name, always passing the application
 * context.
 */
package com.dorrotro.android.client.appsdk_plus;

import android.content.Context;
import android.util.Pair;

import java.util.HashMap;

@SuppressWarnings("unused")
public class DefaultRestClientFactory extends RestClientFactory {

    @Override
    public IRestClient createRestClient(Context context, String authType) {
        // No auth type means a DefaultRestClient that handles the session as JSON in both
        // directions.
        if (authType == null) {
            return new DefaultRestClient(context.getApplicationContext());
        } else {
            HashMap<String, Pair<DefaultRestClient.SessionType, DefaultRestClient.SessionType>> sessionMap = new HashMap<>();

            // valueOf throws IllegalArgumentException for an unknown name, the same exception the
            // default branch throws.
            AuthType type = AuthType.valueOf(authType);
            switch (type) {
                case BASIC_AUTH_SESSION:
                    sessionMap.put("default", new Pair<>(DefaultRestClient.SessionType.COOKIE, DefaultRestClient.SessionType.COOKIE));
                    return new DefaultRestClient(context.getApplicationContext(), sessionMap);
                case BASIC_AUTH_LESS:
                    return new DefaultRestClient(context.getApplicationContext());
                case OPENID_CONNECT:
                case TOKEN_ACCESS_REFRESH:
                case BEARER_TRANSPORT_JWS:
                    // The session is sent with the request as is (HEADER) and read back from the
                    // JSON response.
                    sessionMap.put("default", new Pair<>(DefaultRestClient.SessionType.HEADER, DefaultRestClient.SessionType.JSON));
                    return new OidcRestClient(context.getApplicationContext(), sessionMap);
                default:
                    throw new IllegalArgumentException();
            }
        }
    }
}
