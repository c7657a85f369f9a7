/*
 * Turns a raw string posted by the page into a typed message for JsMessageBridge.
 */
package app.bridge4;

public interface MessageParser<T> {

  T parse(String message);
}
