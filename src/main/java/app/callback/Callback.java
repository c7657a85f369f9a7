/*
 * Listener contract with one completion callback and one callback carrying a string value.
 */
package app.callback;

public interface Callback {

    void onDone();

    void onValue(String value);
}
