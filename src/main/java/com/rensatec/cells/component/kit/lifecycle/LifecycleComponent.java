package com.rensatec.cells.component.kit.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import component.BaseComponent;

/**
 * Base for components that observe an owner's lifecycle. Every callback is empty except onDestroy,
 * so subclasses override only the events they need.
 */
public abstract class LifecycleComponent extends BaseComponent implements LifecycleObserver {

    private LifecycleOwner lifecycleOwner;

    /**
     * se activa en cualquier evento de {@link androidx.lifecycle.Lifecycle.Event}
     *
     * @param lifecycleOwner objeto encargado de notificar los cambios de estado, activity/fragment
     * @param event          evento correspondiente al ciclo de vida de la activity/fragment
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    public void onAny(
            LifecycleOwner lifecycleOwner,
            Lifecycle.Event event) {
        this.lifecycleOwner = lifecycleOwner;
    }

    /**
     * Se ejecuta al crear la actividad
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
    }

    /**
     * Se ejecuta al destruir la activity y deja de observar su ciclo de vida
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Stops observing on destroy so the owner no longer calls or holds this component. This
        // needs lifecycleOwner to be set before the event arrives.
        lifecycleOwner.getLifecycle().removeObserver(this);
    }

    /**
     * Se ejecuta cuando la activity es puesta en segundo plano
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
    }

    /**
     * se ejecuta cuando la activity está en primer plano
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
    }

    /**
     * se ejecuta cuando la activity se vuelve visible
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
    }

    /**
     * se ejecuta cuando la activity es ocultada por el sistema, al estar en segundo plano
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
    }

    /**
     * Left empty because lifecycle cleanup happens in onDestroy, not here.
     */
    @Override
    public void dispose() {
    }
}
