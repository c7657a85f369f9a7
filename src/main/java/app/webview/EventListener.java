/*
 * A receiver of events dispatched by EventBus.
 */
package app.webview;

public interface EventListener {
    void publish(String cellsSource, String cellsTarget, Object message);
}
