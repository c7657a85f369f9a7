/*
 * Maps internal Outcome values to the result types the SDK reports, and pairs each one with a
 * string resource for a short user message. fromOutcome turns an Outcome into a result type by
 * scanning the constants in declaration order. The three error-message methods choose more
 * specific text: the auth and registration variants override a few constants and hand the rest to
 * getErrorMessage. Constants with a null outcome have no internal Outcome counterpart and are
 * never returned for a non-null Outcome.
 */
package com.dorrotro.android.client.appsdk;

import android.content.Context;

import com.dorrotro.android.client.utils.Outcome;

/**
 * Declaration order matters twice: fromOutcome returns the first constant that matches, and
 * WebAppSDK.getResultType looks constants up by ordinal, so reordering or inserting constants
 * changes what a numeric id means to JavaScript callers.
 */
public enum ResultType {
    SUCCESS (Outcome.SUCCESS, R.string.nnl_result_type_success),
    FAILURE (Outcome.FAILURE, R.string.nnl_result_type_failure),
    CANCELED (Outcome.CANCELED, R.string.nnl_result_type_canceled),
    NO_MATCH (Outcome.NO_MATCH, R.string.nnl_result_type_no_match),
    NOT_INSTALLED (Outcome.NOT_INSTALLED, R.string.nnl_result_type_not_installed),
    NOT_COMPATIBLE (Outcome.NOT_COMPATIBLE, R.string.nnl_result_type_failure),
    APP_NOT_FOUND (Outcome.APP_NOT_FOUND, R.string.nnl_result_type_failure),
    /**
     * TRANSACTION_ERROR and INVALID_TRANSACTION_CONTENT share Outcome.INVALID_TRANSACTION_CONTENT;
     * because TRANSACTION_ERROR is declared first, fromOutcome(INVALID_TRANSACTION_CONTENT) always
     * yields TRANSACTION_ERROR.
     */
    TRANSACTION_ERROR (Outcome.INVALID_TRANSACTION_CONTENT, R.string.nnl_result_type_failure),
    WAIT_USER_ACTION (Outcome.WAIT_USER_ACTION, R.string.nnl_result_type_failure),
    INSECURE_TRANSPORT (Outcome.INSECURE_TRANSPORT, R.string.nnl_result_type_failure),
    PROTOCOL_ERROR (Outcome.PROTOCOL_ERROR, R.string.nnl_result_type_failure),
    ALREADY_INITIALIZED (Outcome.ALREADY_INITIALIZED, R.string.nnl_result_type_failure),
    KEY_DISAPPEARED_PERMANENTLY (Outcome.KEY_DISAPPEARED_PERMANENTLY, R.string.nnl_result_type_key_disappeared_permanently),
    AUTHENTICATOR_ACCESS_DENIED (Outcome.ACCESS_DENIED, R.string.nnl_result_type_failure),
    INVALID_TRANSACTION_CONTENT (Outcome.INVALID_TRANSACTION_CONTENT, R.string.nnl_result_type_failure),
    USER_NOT_RESPONSIVE (Outcome.USER_NOT_RESPONSIVE, R.string.nnl_result_type_failure),
    INSUFFICIENT_AUTHENTICATOR_RESOURCES (Outcome.INSUFFICIENT_AUTHENTICATOR_RESOURCES, R.string.nnl_result_type_failure),
    USER_LOCKOUT(Outcome.USER_LOCKOUT, R.string.nnl_result_type_user_lockout),
    USER_NOT_ENROLLED(Outcome.USER_NOT_ENROLLED, R.string.nnl_result_type_not_enrolled),
    /**
     * From here on, a null outcome marks an SDK-level result; fromOutcome(null) matches
     * INVALID_QR, the first constant whose outcome is null.
     */
    INVALID_QR (null, R.string.nnl_result_type_invalid_qr),
    SERVER_ERROR (null, R.string.nnl_result_type_server_error),
    CONNECTION_ERROR (null, R.string.nnl_result_type_connection_error),
    SERVER_USER_NOT_FOUND (null, R.string.nnl_result_type_server_user_not_found),
    SERVER_REG_NOT_FOUND (null, R.string.nnl_result_type_server_reg_not_found),
    SERVER_UVI_NOT_MATCH (null, R.string.nnl_result_type_server_uvi_not_match),
    FALLBACK (Outcome.FALLBACK, R.string.nnl_result_type_fallback),
    BAD_SESSION (null, R.string.nnl_result_type_bad_session),
    SYSTEM_CANCELED (Outcome.SYSTEM_CANCELED, R.string.nnl_result_type_system_canceled),
    ATTESTATION_NOT_PRIVATE (null, R.string.nnl_result_type_attestation_not_private),
    CONSTRAINT_ERROR (null, R.string.nnl_result_type_constraint_err),
    INVALID_STATE (null, R.string.nnl_result_type_invalid_state),
    ENCODING_ERROR (null, R.string.nnl_result_type_encoding_error),
    INVALID_SERVER_RESPONSE (null, R.string.nnl_result_type_invalid_server_response),
    SERVER_VERIFICATION_ERROR (null, R.string.nnl_result_type_policy_verification_failed);

    /**
     * May be null (see INVALID_QR and the constants after it); fromOutcome compares it by
     * identity.
     */
    private final Outcome mOutcome;
    /**
     * Resource id read by getMessage; many constants share nnl_result_type_failure, so their
     * messages are identical.
     */
    private final int mMessageResourceId;

    ResultType(Outcome outcome, int messageResourceId) {
        mOutcome = outcome;
        mMessageResourceId = messageResourceId;
    }

    /**
     * <p>Returns the result type for the specified internal outcome.</p>
     * @param outcome internal outcome
     * @return SDK result type that corresponds to internal outcome, FAILURE if there is none
     */
    public static ResultType fromOutcome(Outcome outcome) {
        // Linear scan using ==, which is exact for enum values; for example Outcome.ACCESS_DENIED
        // passes the first twenty constants and returns AUTHENTICATOR_ACCESS_DENIED.
        for (ResultType resultType: ResultType.values()) {
            if (resultType.getOutcome() == outcome) {
                return resultType;
            }
        }
        // Reached only when no constant carries the given Outcome.
        return FAILURE;
    }

    public Outcome getOutcome() {
        return mOutcome;
    }

    /**
     * Resolves the paired resource through the given context, so the text follows the device
     * locale.
     */
    public String getMessage(Context context) {
        return context.getResources().getString(mMessageResourceId);
    }

    public String getErrorMessage(Context context) {
        // Success and cancellation-like results return null, meaning there is no error text; every
        // constant not listed falls through to the generic message.
        switch (this) {
            case SUCCESS:
            case CANCELED:
            case FALLBACK:
            case SYSTEM_CANCELED:
                return null;
            case USER_LOCKOUT:
                return context.getResources().getString(R.string.nnl_result_wrong_attempts);
            case CONNECTION_ERROR:
                return context.getResources().getString(R.string.nnl_result_network_is_unavailable);
            case BAD_SESSION:
                return context.getResources().getString(R.string.nnl_result_login_session_is_expired);
            default:
                return context.getResources().getString(R.string.nnl_result_something_went_wrong);
        }
    }

    /**
     * Authentication-specific wording for missing registrations and for a removed key; any other
     * constant uses getErrorMessage.
     */
    public String getAuthErrorMessage(Context context) {
        switch (this) {
            case NO_MATCH:
            case SERVER_USER_NOT_FOUND:
            case SERVER_REG_NOT_FOUND:
                return context.getResources().getString(R.string.nnl_result_methods_are_not_registered);
            case KEY_DISAPPEARED_PERMANENTLY:
                return context.getResources().getString(R.string.nnl_result_system_removed_the_authentication_method);
            default:
                return getErrorMessage(context);
        }
    }

    /**
     * Registration-specific wording for no usable method and for an authenticator that is not set
     * up; any other constant uses getErrorMessage.
     */
    public String getRegErrorMessage(Context context) {
        switch (this) {
            case NO_MATCH:
                return context.getResources().getString(R.string.nnl_result_no_method_available);
            case USER_NOT_ENROLLED:
                return context.getResources().getString(R.string.nnl_result_authenticator_is_not_set_up);
            default:
                return getErrorMessage(context);
        }
    }
}
