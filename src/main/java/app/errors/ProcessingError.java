/*
 * Enumerates processing failures as ApiError constants, each pairing a fixed numeric code from 700
 * to 704 with an uppercase message. The getters return those fixed values, so a code always maps
 * back to one constant.
 */
package app.errors;

import app.result6.ApiError;

public enum ProcessingError implements ApiError {

    ErrorStart(700, "ERROR PROCESSING START"),
    ErrorUpdateCustomerID(701, "ERROR PROCESSING UPDATE CUSTOMER ID"),
    ErrorChangeContext(702, "ERROR PROCESSING CHANGE CONTEXT"),
    ErrorInitialized(703, "ERROR PROCESSING INITIALIZE"),
    ErrorGenerateCustomerID(704, "ERROR PROCESSING GENERATE CUSTOMER ID");

    private final int code;
    private final String message;

    ProcessingError(int code, String message) {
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
