/*
 * Lists FIDO operation failures as ApiError values. Each entry pairs a distinct negative code with
 * a readable message, and getCode and getMessage return them.
 */
package app.fido2;

import app.result6.ApiError;

public enum FidoError implements ApiError {
    /**
     * Codes run consecutively from -1 to -17 with no repeats, so each code identifies exactly one
     * entry.
     */
    ErrorInitialization(-1, "Fido initialization error"),
    ErrorRegister(-2, "Fido register error"),
    ErrorCheckRegister(-3, "Fido register check error"),
    ErrorDelete(-4, "Fido delete error"),
    ErrorDeleteAll(-5, "Fido delete all error"),
    ErrorSignTransaction(-6, "Fido sign transaction error"),
    ErrorListAuthenticators(-7, "Fido list authenticators error"),
    ErrorCheckAuthenticate(-8, "Fido authenticate check error"),
    ErrorAuthenticate(-9, "Fido authenticate error"),
    ErrorGetDeviceId(-10, "Fido get device id error"),
    ErrorCreateAuthMessage(-11, "Fido create auth message error"),
    ErrorProcessAuthMessage(-12, "Fido process auth message error"),
    ErrorSettingFacetsUrl(-13, "Fido set facets url error"),
    ErrorDiscoverBiometricCapabilities(-14, "Fido discover device biometric capabilities error"),
    ErrorHasSuitableAuthenticator(-15, "Fido has suitable authenticator error"),
    ErrorDiscoverCapabilities(-16, "Fido discover device capabilities error"),
    ErrorSettingQuickAuthEnabled(-17, "Fido set quick-auth enabled error");

    private final int code;
    private final String message;

    FidoError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Implements the ApiError contract, so these errors can be passed wherever an ApiError is
     * expected.
     */
    @Override
    public int getCode() {
        return this.code;
    }

    @Override
    public String getMessage() {
        return this.message;
    }
}
