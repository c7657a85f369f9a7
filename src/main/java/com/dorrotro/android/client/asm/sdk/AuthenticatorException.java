/*
 * Defines the checked exception authenticators raise. Its StatusCode stays FAILURE unless the
 * StatusCode constructor is used, in which case the code's enum name also becomes the exception
 * message.
 */
package com.dorrotro.android.client.asm.sdk;

public class AuthenticatorException extends Exception {
    public enum StatusCode {
        FAILURE,
        AUTHENTICATOR_DISCONNECTED,
    }

    private StatusCode statusCode = StatusCode.FAILURE;

    public AuthenticatorException() {
    }

    public AuthenticatorException(String detailMessage) {
        super(detailMessage);
    }

    public AuthenticatorException(StatusCode statusCode) {
        super(statusCode.toString());
        this.statusCode = statusCode;
    }

    public AuthenticatorException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public AuthenticatorException(Throwable throwable) {
        super(throwable);
    }

    /**
     * @return the statusCode
     */
    public StatusCode getStatusCode() {
        return statusCode;
    }
}
