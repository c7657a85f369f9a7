/*
 * Storage error catalogue for ApiError; EMPTY, code 100, reports that no value exists for a
 * requested key.
 */
package app.storage2;

import app.result6.ApiError;

public enum StorageError implements ApiError {
    EMPTY(100, "There is no value stored for that key");

    private final int code;
    private final String message;

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    StorageError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
