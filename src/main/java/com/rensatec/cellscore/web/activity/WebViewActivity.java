/*
 * Hosts one layout and reports resume and back presses as bus events under the
 * "component-id-cells-web-activity" id, so that other components act on them. It is also a
 * LifecycleOwner through its own registry, which views in its layout can observe.
 */
package com.rensatec.cellscore.web.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import resourceids.LayoutIds;

import app.webview.EventBus;

import app.key.LogKey;

public class WebViewActivity extends Activity implements LifecycleOwner {
    public static final LogKey<Void> resumeEvent = new LogKey<Void>("on-resume");
    public static final LogKey<Void> backEvent = new LogKey<>("on-back");
    private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    /**
     * Subclasses override this to choose the layout that onCreate inflates.
     */
    protected int getLayoutId() {
        return LayoutIds.LAYOUT_ID;
    };

    @Override
    public Lifecycle getLifecycle() {
        return this.lifecycleRegistry;
    }

    /**
     * Publishes the back event instead of running the default back handling, so leaving the screen
     * is left to whoever handles backEvent.
     */
    @Override
    public void onBackPressed() {
        EventBus.newEvent("component-id-cells-web-activity")
                .event(backEvent)
                .publish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    @Override
    protected void onResume() {
        EventBus.newEvent("component-id-cells-web-activity")
                .event(resumeEvent)
                .publish();
        super.onResume();
    }
}
