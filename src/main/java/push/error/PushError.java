/*
 * Supplies the single error that a push call replies with: code 2000 and a fixed message, exposed
 * through ApiError's getters.
 */
package push.error;

import app.result6.ApiError;

/** The error PushPlugin's commands reply with when the push manager can't serve the call. */
public enum PushError implements ApiError {
   Default(2000, "Push error");

   private final int code;
   private final String message;

   PushError(int code, String message) {
      this.code = code;
      this.message = message;
   }

   public int getCode() {
      return this.code;
   }

   public String getMessage() {
      return this.message;
   }
}
