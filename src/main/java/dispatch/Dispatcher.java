/*
 * Bundles what a plugin call works with: the constructor wraps the web view in a WebViewHolder and
 * the reply channel in a PostMessenger, while the handler and the executor are created along with
 * the object. Commands post UI work through handler(), run blocking work through executor() and
 * send events to the page through actionDispatcher().
 */
package dispatch;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.rensatec.androidtoolkit.plugin.command.ActivityContainer;
import com.rensatec.androidtoolkit.plugin.command.PostMessenger;
import com.rensatec.androidtoolkit.plugin.command.WebViewHolder;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import reply.Channel2;

/**
 * What a plugin and its commands get from the page that calls them: the application, the
 * activity and web view, the main handler and a background executor, and the messenger for
 * events to the page.
 */
public class Dispatcher {

    private final Application application;
    private final ActivityContainer activityContainer;
    private final WebViewHolder webView;
    private final PostMessenger postMessenger;
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread whatever thread
     * posts them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A cached pool starts threads as needed and reuses idle ones, so concurrent commands do not
     * wait on each other.
     */
    private final Executor executor = Executors.newCachedThreadPool();

    public Dispatcher(Application application, ActivityContainer activityContainer, WebView webView, Channel2 channel) {
        this.application = application;
        this.activityContainer = activityContainer;
        this.webView = new WebViewHolder(webView);
        this.postMessenger = new PostMessenger(channel);
    }

    public Application getApplication() {
        return application;
    }

    public ActivityContainer getActivityContainer() {
        return activityContainer;
    }

    public WebViewHolder getWebView() {
        return webView;
    }

    public PostMessenger actionDispatcher() {
        return postMessenger;
    }

    public Handler handler() {
        return handler;
    }

    public Executor executor() {
        return executor;
    }
}
