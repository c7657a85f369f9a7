package app.bridge4;

import android.webkit.JavascriptInterface;

import yo.d_2;

public class JsMessageBridge<T> {

  private final d_2<T> bus;

  private final MessageParser<T> messageParser;

  public JsMessageBridge(MessageParser<T> messageParser, boolean bufferMessages) {
    this.bus = bufferMessages ? yo.c_2.<T>w(1) : yo.b_2.<T>w();
    this.messageParser = messageParser;
  }

  public ko.b_2 observe(mo.c_2<T> mapper) {
    return bus.m(jo.a_2.a()).o(mapper);
  }

  @JavascriptInterface
  public void postMessage(String jsPayload) {
    T parsedMessage = messageParser.parse(jsPayload);
    bus.e(parsedMessage);
  }
}
