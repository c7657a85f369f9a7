/*
 * Wraps a web view that may be null; isAvailable tells whether one was given, and no method
 * returns the view.
 */
package com.rensatec.androidtoolkit.plugin.command;

import android.webkit.WebView;

/**
 * The web view of the page that calls the plugins, if there is one.
 */
public class WebViewHolder {

    private final WebView webView;

    public WebViewHolder(WebView webView) {
        this.webView = webView;
    }

    public boolean isAvailable() {
        return webView != null;
    }
}
