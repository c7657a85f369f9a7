/*
 * Connects a WebView page to native code in both directions. The constructor enables JavaScript,
 * DOM storage and related settings. On API 17 and later it also exposes a JsMessageBridge to the
 * page as NativeBridge, so the page can post strings and subscribers receive the parsed messages.
 * sendMessage works the other way: Gson serializes the operation and payload into JSON, which is
 * put into the script template and loaded as a javascript: URL.
 */
package app.bridge4;

import android.annotation.SuppressLint;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.Gson;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import app.payload.OpPayload;

import app.model.Payload;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class WebViewBridge<T> {

  private WebView webView;

  private JsMessageBridge<T> bridge;

  private Gson gson;

  private String scriptTemplate;

  @SuppressLint("SetJavaScriptEnabled")
  public WebViewBridge(WebView webView, MessageParser<T> messageParser, boolean bufferConsumerMessages) {
    this.webView = webView;
    this.bridge = new JsMessageBridge<>(messageParser, bufferConsumerMessages);
    this.gson = new Gson();
    WebSettings settings = this.webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setJavaScriptCanOpenWindowsAutomatically(true);
    settings.setDomStorageEnabled(true);
    settings.setAllowFileAccess(true);
    settings.setAllowContentAccess(true);
    settings.setAppCacheEnabled(true);
    // Below API 17 the interface is never added, so the page has no way to post messages back.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      webView.addJavascriptInterface(bridge, "NativeBridge");
      settings.setAllowUniversalAccessFromFileURLs(false);
      settings.setAllowFileAccessFromFileURLs(false);
    }
    this.scriptTemplate = "javascript:window.postMessage('%s','file:///android_asset/www/cellsNativePlugin')";
  }

  public void sendMessage(String operation, Payload message) {
    OpPayload opPayload = new OpPayload(operation, message);
    String jsonOpPayload = gson.toJson(opPayload);
    String scriptToExecute = String.format(scriptTemplate, jsonOpPayload);
    webView.loadUrl(scriptToExecute);
  }

  /**
   * The template needs one %s for the JSON; a second %s would make String.format throw for lack of
   * an argument.
   */
  public void setScriptTemplate(String scriptTemplate) {
    this.scriptTemplate = scriptTemplate;
  }

  /**
   * Each returned Disposable must be disposed to stop delivery to that subscriber.
   */
  public Disposable subscribe(Consumer<T> subscriber) {
    return subscribeTagged(subscriber, "");
  }

  public Disposable subscribeTagged(Consumer<T> subscriber, String chain) {
    return bridge.observe(subscriber);
  }
}
