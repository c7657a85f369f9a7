/*
 * Failure reasons a token operation can report, covering storage, lookup, state, suite and
 * activation errors.
 */
package com.rensatec.ethermobilesdk.token.model;

public enum TokenError {
    DENIED_STORAGE_ACCESS,
    TOKEN_NOT_FOUND,
    ILLEGAL_STATE,
    INVALID_OCRA_SUITE,
    BAD_TOKEN_ACTIVATION, // The activation process fails
    TOKEN_IS_NOT_ACTIVE,
    UNKNOWN
}
