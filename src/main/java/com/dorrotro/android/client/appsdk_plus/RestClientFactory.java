/*
 * Abstract factory reached through a static instance that starts as a DefaultRestClientFactory.
 * Subclasses decide which client each authentication type string yields.
 */
package com.dorrotro.android.client.appsdk_plus;

import android.content.Context;

/**
 * Creates the REST client for an authentication type (null: the default JSON session handling).
 */
public abstract class RestClientFactory {
    private static RestClientFactory instance = new DefaultRestClientFactory();

    public static RestClientFactory getInstance() {
        return instance;
    }

    public abstract IRestClient createRestClient(Context context, String authType);
}
