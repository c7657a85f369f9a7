package app.result6;

/**
 * Codes run from -1 to 7, and 0 means Canceled, so in this enum a zero code does not mean success.
 */
public enum CommandError implements ApiError {
    ErrorDefault(-1, "Error"),
    ErrorCanceled(0, "Canceled"),
    ErrorMalformedParam(1, "Malformed Params"),
    ErrorPermissionDenied(2, "Permission Denied"),
    ErrorNotAvailable(3, "Not available"),
    ErrorNotSupported(4, "Not Supported"),
    ErrorPermissionPermanentlyDenied(5, "Permission Permanently Denied"),
    ErrorKeyNotFound(6, "Key Not Found"),
    ErrorCipherFound(7, "Cipher Error");

    private int code;
    private String message;

    CommandError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
