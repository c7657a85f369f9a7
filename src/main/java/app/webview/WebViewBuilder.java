/*
 * Holds the settings of one web view, which are passed to WebLoader and CellsWebController and
 * used again on reload. The webId selects the configuration entry, the entry page is relative to
 * the configured URL, and fileCachedMaxDays sets the age beyond which cached cells are deleted at
 * startup. The setters return this so calls can be chained; properties without a setter here keep
 * their field defaults.
 */
package app.webview;

import app.router.Route;
import app.theme.DarkMode;
import android.webkit.WebChromeClient;

import web.WebClient;
import webconfig.CacheMode;

/**
 * WebViewBuilder es una clase utilitaria pensada para generar las configuraciones  base y avanzadas para el WebContainer
 */
public class WebViewBuilder {

    private WebChromeClient chromeClient;

    private WebClient client;

    /**
     * Defaults to FORCE_AUTO unless setDarkMode changes it.
     */
    private DarkMode darkMode = DarkMode.FORCE_AUTO;

    private String index;

    /**
     * Null by default, which leaves the web view's own cache mode.
     */
    private CacheMode cacheMode;

    /**
     * Null by default; it is the key used in the web configuration lookup.
     */
    private String webId;

    private Route nativeWebContainerRoute;

    private boolean webDebugging;
    private boolean enableCookies;

    /**
     * Defaults to 0.
     */
    private long webViewLoadDelay;

    /**
     * Read once, when CellsActivityCallbacks is constructed, to drop cached cells older than this
     * many days.
     */
    private int fileCachedMaxDays = 1;

    /**
     * Defaults to true.
     */
    private boolean autoLoad = true;

    public WebViewBuilder() {

    }

    public WebViewBuilder setClient(WebClient client) {
        this.client = client;
        return this;
    }

    public WebViewBuilder setDarkMode(DarkMode darkMode) {
        this.darkMode = darkMode;
        return this;
    }

    public WebChromeClient getChromeClient() {
        return chromeClient;
    }

    public WebClient getClient() {
        return client;
    }

    public DarkMode getDarkMode() {
        return darkMode;
    }


    public CacheMode getCacheMode() {
        return cacheMode;
    }

    /**
     * Null leaves the web view's own cache mode.
     */
    public WebViewBuilder setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    /**
     * The page the web view starts at, relative to the configured URL; null starts at that URL.
     */
    public WebViewBuilder setEntryPage(String index) {
        this.index = index;
        return this;
    }

    public String getIndex() {
        return index;
    }

    public int getFileCachedMaxDays() {
        return fileCachedMaxDays;
    }

    public Route getNativeWebContainerRoute() {
        return nativeWebContainerRoute;
    }

    public String getWebId() {
        return webId;
    }
    public long getWebViewLoadDelay() {
        return webViewLoadDelay;
    }

    public boolean isAutoLoad() {
        return autoLoad;
    }

    public boolean isEnableCookies() {
        return enableCookies;
    }

    public boolean isWebDebugging() {
        return webDebugging;
    }

    public WebViewBuilder setNativeWebContainerRoute(Route nativeWebContainerRoute) {
        this.nativeWebContainerRoute = nativeWebContainerRoute;
        return this;
    }

    public WebViewBuilder setWebDebugging(boolean webDebugging) {
        this.webDebugging = webDebugging;
        return this;
    }

    public WebViewBuilder setWebId(String webViewId) {
        this.webId = webViewId;
        return this;
    }

    @Override
    public String toString() {
        // Lists most fields with an m prefix for log output; the cache mode is not included.
        return "WebViewBuilder{" +
                "mChromeClient=" + chromeClient +
                ", mClient=" + client +
                ", mIndex='" + index + '\'' +
                ", mWebId='" + webId + '\'' +
                ", mWebDebugging=" + webDebugging +
                ", mEnableCookies=" + enableCookies +
                ", mWebViewLoadDelay=" + webViewLoadDelay +
                ", mNativeWebContainerRoute=" + nativeWebContainerRoute +
                ", mDarkMode=" + darkMode +
                ", mFileCachedMaxDays=" + fileCachedMaxDays +
                ", mAutoLoad=" + autoLoad +
                '}';
    }
}
