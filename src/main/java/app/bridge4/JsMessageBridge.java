package app.bridge4;

import android.webkit.JavascriptInterface;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.ReplaySubject;
import io.reactivex.subjects.Subject;

public class JsMessageBridge<T> {

  private final Subject<T> bus;

  private final MessageParser<T> messageParser;

  public JsMessageBridge(MessageParser<T> messageParser, boolean bufferMessages) {
    this.bus = bufferMessages ? ReplaySubject.<T>createWithSize(1) : PublishSubject.<T>create();
    this.messageParser = messageParser;
  }

  public Disposable observe(Consumer<T> mapper) {
    return bus.observeOn(AndroidSchedulers.mainThread()).subscribe(mapper);
  }

  @JavascriptInterface
  public void postMessage(String jsPayload) {
    T parsedMessage = messageParser.parse(jsPayload);
    bus.onNext(parsedMessage);
  }
}
