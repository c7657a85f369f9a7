// Stand-in for the Adobe Mobile SDK (com.adobe.marketing.mobile is not served): only the members the app calls.
package com.adobe.marketing.mobile;

public final class AdobeError {
    static final AdobeError NOT_CONFIGURED = new AdobeError(1, "core not configured");

    private final int errorCode;
    private final String errorName;

    AdobeError(int errorCode, String errorName) {
        this.errorCode = errorCode;
        this.errorName = errorName;
    }

    public int getErrorCode() { return errorCode; }

    public String getErrorName() { return errorName; }
}
