/*
 * Analytics error catalogue for ApiError, pairing each constant with a numeric code and message
 * that the getters return unchanged.
 */
package app.analytics2;

import app.result6.ApiError;

public enum AnalyticsError implements ApiError {
   ANALYTICS_DATA_NOT_INITIALIZED(2010, "Analytics Data not initialized");

   private final int code;
   private final String message;

   private AnalyticsError(int code, String message) {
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
