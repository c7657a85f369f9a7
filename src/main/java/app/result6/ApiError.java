/*
 * Error contract of an integer code and a message, which ErrorFactory turns into JSON.
 */
package app.result6;

public interface ApiError {
    int getCode();

    String getMessage();
}
