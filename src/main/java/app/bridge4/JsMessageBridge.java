/*
 * Carries messages from page JavaScript to Java: the page calls postMessage, the MessageParser
 * turns the string into a typed value, and observe delivers each value to a consumer on the
 * Android main thread.
 */
package app.bridge4;

import android.webkit.JavascriptInterface;

import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;
import com.jakewharton.rxrelay2.ReplayRelay;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class JsMessageBridge<T> {

  private final Relay<T> bus;

  private final MessageParser<T> messageParser;

  public JsMessageBridge(MessageParser<T> messageParser, boolean bufferMessages) {
    // With buffering, the relay replays only the latest message to late observers; without it,
    // observers get only messages posted after they subscribe.
    this.bus = bufferMessages ? ReplayRelay.<T>create(1) : PublishRelay.<T>create();
    this.messageParser = messageParser;
  }

  public Disposable observe(Consumer<T> mapper) {
    return bus.observeOn(AndroidSchedulers.mainThread()).subscribe(mapper);
  }

  @JavascriptInterface
  public void postMessage(String jsPayload) {
    T parsedMessage = messageParser.parse(jsPayload);
    bus.accept(parsedMessage);
  }
}
