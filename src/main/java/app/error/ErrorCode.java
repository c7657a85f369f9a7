/*
 * Enumerates API errors, each pairing a numeric code with a fixed message exposed through the
 * ApiError getters. The single constant carries code 1200.
 */
package app.error;

import app.result6.ApiError;

public enum ErrorCode implements ApiError {

  // DeviceInfo related errors
  DEVICE_INFO_CLIENT_NOT_INITIALIZED(1200, "DeviceInfo must be initialized first");

  private final int code;
  private final String message;

  ErrorCode(int code, String message) {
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
