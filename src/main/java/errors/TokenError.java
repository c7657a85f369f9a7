/*
 * Token client error cases, each with a fixed numeric code from 1100 to 1105 and a message,
 * exposed through the ApiError contract. ReplySender.replyError can turn one into an error reply
 * by way of ErrorFactory.
 */
package errors;

import app.result6.ApiError;

public enum TokenError implements ApiError {

    CLIENT_NOT_INITIALIZED(1100, "Ether token client hasn't been initialized"),
    DENIED_STORAGE_ACCESS(1101, "The storage has denied the access"),
    TOKEN_NOT_FOUND(1102, "Token not found"),
    INVALID_OCRA_SUITE(1103, "Invalid ocra suite configuration"),
    TOKEN_IS_NOT_ACTIVE(1104, "Token hasn't been activated"),
    BAD_TOKEN_ACTIVATION(1105, "Token activation failed"),
    ;

    private final int code;

    private final String message;

    TokenError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public int getCode() {
        return this.code;
    }

    @Override
    public String getMessage() {
        return this.message;
    }
}
