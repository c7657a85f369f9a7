/*
 * Tracks the current route and a loaded flag. The flag is published through a BehaviorSubject that
 * starts at false, so a new subscriber gets the latest state at once. setRoute and markPageLoaded
 * both move the route, while markPageUnloaded acts only for the current route.
 */
package webview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * The one web view that the app shares between its web screens. It keeps the route the page is
 * on and reports whether that page has loaded.
 */
public class ManagedWebView extends WebView {
    private final BehaviorSubject<Boolean> loaded = BehaviorSubject.createDefault(false);
    private String route;
    private int loadingLayoutId;

    public ManagedWebView(Context context) {
        super(context);
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
        // Pointing at a new route resets the flag to false until markPageLoaded reports the page.
        loaded.onNext(false);
    }

    public void markPageLoaded(String route) {
        this.route = route;
        loaded.onNext(true);
    }

    public void markPageUnloaded(String route) {
        // A report for any route other than the current one is ignored, so a late unload of an old
        // page cannot clear the new page's state.
        if (!TextUtils.equals(route, this.route)) {
            return;
        }
        loaded.onNext(false);
    }

    public Observable<Boolean> loadedStates() {
        return loaded;
    }

    /**
     * The layout shown over the page while it loads; 0 shows none.
     */
    public void setLoadingLayoutId(int loadingLayoutId) {
        this.loadingLayoutId = loadingLayoutId;
    }

    public View createOverlay(Context context) {
        // Inflates with no parent, so the overlay's root layout params are not applied.
        return loadingLayoutId == 0 ? null : LayoutInflater.from(context).inflate(loadingLayoutId, null);
    }

    /**
     * Takes the view out of the screen that held it, so the next screen can take it.
     */
    public void release() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }
}
