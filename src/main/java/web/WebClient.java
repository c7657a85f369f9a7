/*
 * Routes every request through a WebViewAssetLoader that maps the app's assets under /assets/, and
 * logs finished pages when built with debug on.
 */
package web;

import android.content.Context;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.webkit.WebViewAssetLoader;

/**
 * The web view's client: serves the app's assets at https://appassets.androidplatform.net/assets/
 * (the entry page lives in assets/www) and, in debug, logs each page that finishes loading.
 */
public class WebClient extends WebViewClient {
    private final WebViewAssetLoader assetLoader;
    private final boolean debug;

    public WebClient(Context context, boolean debug) {
        // The path handler maps /assets/ on the loader's domain to the files in the app's assets
        // folder.
        this.assetLoader = new WebViewAssetLoader.Builder()
                .addPathHandler("/assets/", new WebViewAssetLoader.AssetsPathHandler(context))
                .build();
        this.debug = debug;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // A request that the loader does not handle gives null, which lets the web view load it
        // normally.
        return assetLoader.shouldInterceptRequest(request.getUrl());
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (debug) {
            Log.d("WebClient", "Loaded " + url);
        }
    }
}
