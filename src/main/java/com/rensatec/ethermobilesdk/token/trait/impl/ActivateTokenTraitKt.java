/*
 * Turns a failed token activation into a TokenInternalError that carries the original TokenError
 * and cause. It also attaches the activation's configuration, data and token id as context. The
 * public function only forwards to the private builder.
 */
package com.rensatec.ethermobilesdk.token.trait.impl;

import com.rensatec.ethermobilesdk.token.model.ActivateTokenRequest;
import com.rensatec.ethermobilesdk.token.model.TokenError;

import ether.error.TokenInternalError;

import kotlin.TuplesKt;

import kotlin.collections.MapsKt;

public final class ActivateTokenTraitKt {
    public static final TokenInternalError createActivateTokenFailure(ActivateTokenRequest activateTokenRequest, TokenError tokenError, Throwable throwable) {
        return buildActivateTokenFailure(activateTokenRequest, tokenError, throwable);
    }

    private static final TokenInternalError buildActivateTokenFailure(ActivateTokenRequest activateTokenRequest, TokenError tokenError, Throwable throwable) {
        // The three values are read from the request's activation into a mutable map keyed by
        // fixed names. A null request or activation throws NullPointerException here, before any
        // error object exists.
        return new TokenInternalError(tokenError, throwable, MapsKt.mutableMapOf(TuplesKt.to("activate_configuration", activateTokenRequest.getActivation().getConfiguration()), TuplesKt.to("activate_data", activateTokenRequest.getActivation().getData()), TuplesKt.to("activate_token_id", activateTokenRequest.getActivation().getTokenId())));
    }
}
