/*
 * Exception that carries an error code, an optional operation, a client code and a detail, and is
 * created through the nested builder because the constructor is protected. getMessage builds a
 * multi-line report from those fields and the cause, and toString returns the same report.
 */
package app.error4;

import app.error3.ErrorCode;
import app.authenticator.OperationType;

import java.util.ArrayList;
import java.util.List;

public class ClientException extends Exception {
    /**
     * Defaults to NOT_SET, and the constructor also puts NOT_SET in place of a null code, so
     * getMessage can dereference it without a null check.
     */
    protected ErrorCode errorCode = ErrorCode.NOT_SET;
    protected OperationType operation;
    private String clientCode;
    private String errorDetail;

    protected ClientException(ErrorCode errorCode, OperationType operation, String clientCode, String message, Throwable cause, String errorDetail) {
        super(message, cause);
        this.errorCode = errorCode == null ? ErrorCode.NOT_SET : errorCode;
        this.operation = operation;
        this.clientCode = clientCode;
        this.errorDetail = errorDetail;
    }

    /**
     * Returns the plain message given at construction, without the formatted report that
     * getMessage builds.
     */
    public String getRawMessage() {
        return super.getMessage();
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public ClientException withDetail(String detail) {
        return this;
    }

    public ClientException withStackTrace() {
        return this;
    }

    public String getClientCode() {
        return clientCode;
    }

    /**
     * Always starts with the code line and the default message line, then adds only the optional
     * lines that are present, in this order: operation, client code, raw message, cause. Example:
     * code message "E1", default "Failed", message "timeout", and no operation or cause give
     * "Code: E1\nMessage: Failed\nError Info: timeout".
     */
    @Override
    public String getMessage() {
        List<String> lines = new ArrayList<>();
        if (operation != null) {
            lines.add("Operation: " + operation.name());
        }
        if (clientCode != null && !clientCode.isEmpty()) {
            lines.add("Client code: " + clientCode);
        }
        if (super.getMessage() != null && !getRawMessage().isEmpty()) {
            lines.add("Error Info: " + getRawMessage());
        }
        if (super.getCause() != null && super.getCause().getMessage() != null && !super.getCause().getMessage().isEmpty()) {
            String typeCause = super.getCause().getMessage();
            // A nested ClientException adds only its raw message, so the cause line does not hold
            // another full multi-line report.
            if (super.getCause() instanceof ClientException) {
                typeCause = ((ClientException) super.getCause()).getRawMessage();
            }
            lines.add("Cause: " + typeCause);
        }

        StringBuilder builder = new StringBuilder();
        builder.append("Code: ")
                .append(errorCode.getMessage())
                .append("\n")
                .append("Message: ")
                .append(errorCode.getDefaultMessage());
        if (!lines.isEmpty()) {
            builder.append("\n");
            builder.append(lines.get(0));
            if (lines.size() > 1) {
                for (int i = 1; i < lines.size(); i++) {
                    builder.append("\n");
                    builder.append(lines.get(i));
                }
            }
        }
        return builder.toString();
    }

    /**
     * This override drops the class-name prefix that Throwable would add, so logging the exception
     * prints only the report.
     */
    @Override
    public String toString() {
        return getMessage();
    }

    /**
     * Collects the optional fields through chained setters. Fields that are never set stay null,
     * and build passes them straight to the constructor, which maps a null error code to NOT_SET.
     */
    public static class ClientExceptionBuilder {
        private ErrorCode errorCode;
        private OperationType operation;
        private String clientCode;
        private String message;
        private Throwable cause;
        private String errorDetail;

        public ClientExceptionBuilder(ErrorCode errorCode) {
            this.errorCode = errorCode;
        }

        public ClientException build() {
            return new ClientException(errorCode, operation, clientCode, message, cause, errorDetail);
        }

        public ClientExceptionBuilder setCause(Throwable cause) {
            this.cause = cause;
            return this;
        }

        public ClientExceptionBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public ClientExceptionBuilder setOperation(OperationType operation) {
            this.operation = operation;
            return this;
        }

        public ClientExceptionBuilder setErrorDetail(String errorDetail) {
            this.errorDetail = errorDetail;
            return this;
        }

        public ClientExceptionBuilder setClientCode(String clientCode) {
            this.clientCode = clientCode;
            return this;
        }
    }
}
