/*
 * Shows the single web view owned by the controller stored under
 * "component-id-cells-web-controller". The web view is moved into this layout when the owning
 * lifecycle starts, and released on destroy if it is still here. The context must be a
 * LifecycleOwner, because init registers this view as its observer. Layout attributes set a
 * minimum display time for an optional overlay, and on newer Android versions they can turn
 * attaching off. The overlay covers the web view until that time has passed and the web view
 * reports a loaded state, then it fades out.
 */
package com.rensatec.cellscore.web.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import resourceids.StyleableIds;

import app.webview.GlobalStore;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import web.cells.CellsWebController;

import webview.ManagedWebView;

public class CellsWebView extends FrameLayout implements LifecycleObserver, View.OnTouchListener {
    /**
     * Overlay created by the web view; it stays null when none is made or attaching is off.
     */
    private View controllerView;
    private CompositeDisposable subscriptions;
    /**
     * Minimum time in milliseconds the overlay stays up, read from attributes with a default of 0.
     */
    private int throttleMillis;
    /**
     * Cleared by readAttributes; while it is false, onStart never moves the web view here.
     */
    private boolean attachEnabled = true;

    public CellsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context, attrs, 0);
    }

    /**
     * The web view is shared, so it is first removed from any earlier parent. Returning early when
     * this view already holds it means a second overlay and subscription are not added on every
     * start.
     */
    private void attachWebView() {
        CellsWebController controller = (CellsWebController)GlobalStore.get("component-id-cells-web-controller");
        ManagedWebView webView = controller.getView();
        ViewGroup wrapper = (ViewGroup) webView.getParent();
        if (wrapper != null) {
            if (wrapper == this)
                return;
            wrapper.removeView(webView);
        }

        webView.setBackgroundColor(Color.WHITE);
        this.addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        if (this.attachEnabled) {
            controllerView = webView.createOverlay(this.getContext());
            if (controllerView != null) {
                this.addView(controllerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                // combineLatest emits only once the one-shot timer has fired and a loaded state
                // has arrived. For example, with throttleMillis 500, a page loaded at 200 ms hides
                // the overlay at 500 ms, and one loaded at 800 ms hides it at 800 ms. After the
                // overlay stops being visible, the filter drops further emissions.
                Disposable sub = Observable
                        .combineLatest(Observable.timer(throttleMillis, TimeUnit.MILLISECONDS),
                                webView.loadedStates(), (t, b) -> b)
                        .filter((show) -> isVisible(show))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((show) -> hideWebView(show));
                // Held so that onDestroy disposes it together with this view.
                this.subscriptions.add(sub);
            }
        }

        // Touches are consumed here while this view is disabled
        webView.setOnTouchListener(this);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, StyleableIds.ATTR_IDS, defStyle, 0);

        try {
            this.throttleMillis = a.getInteger(StyleableIds.INDEX_SECOND, 0);
            boolean shouldOverride = a.getBoolean(StyleableIds.INDEX_FIRST, false);
            // The flag only applies from API 24 (N) upward; on older versions attachEnabled stays
            // true.
            if (shouldOverride && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                this.attachEnabled = false;
            }
        } catch (Exception e) {
            a.recycle();
        }
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.subscriptions = new CompositeDisposable();
        this.readAttributes(context, attrs, defStyle);
        ((LifecycleOwner) context).getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        CellsWebController controller = (CellsWebController)GlobalStore.get("component-id-cells-web-controller");
        ManagedWebView webView = controller.getView();
        // Releases the web view only while this view still holds it, so another CellsWebView that
        // has taken it is left alone.
        if (webView != null && webView.getParent() != null && webView.getParent() == this) {
            webView.release();
            webView.setOnTouchListener(null);
        }
        ((LifecycleOwner) getContext()).getLifecycle().removeObserver(this);
        this.subscriptions.dispose();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        if (this.attachEnabled) {
            this.attachWebView();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches reach the web view only while this view is enabled
        return !isEnabled();
    }

    private boolean isVisible(Boolean show) {
        return this.controllerView.getVisibility() == View.VISIBLE;
    }

    private void hideWebView(Boolean show) {
        fadeOut(this.controllerView);
    }

    /**
     * Fades the alpha to zero and only then sets GONE, so the view keeps its space during the
     * animation.
     */
    protected void fadeOut(final View view) {
        view.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(GONE);
            }
        }).start();
    }
}
