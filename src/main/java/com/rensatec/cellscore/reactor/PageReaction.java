/*
 * Adds lifecycle handling and runtime permissions to GlobalReaction. attach runs create and then
 * observes the owner, whose start, pause, resume, stop and destroy events drive the reactor.
 * Endpoints that declare permissions go to a PermissionRequester instead of running at once.
 * Granted results replay the message through executeReaction, and denied ones reach the
 * onPageEvent hook.
 */
package com.rensatec.cellscore.reactor;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import app.pubsub.ChannelMessage;
import app.permission.PermissionRequester;
import app.permission.PermissionResult;
import app.webview.GlobalStore;

import app.channel.Channel;
import app.channel.ChannelEndpoint;

import org.json.JSONException;

public abstract class PageReaction extends GlobalReaction {
    private PermissionRequester reactionManager;
    protected LifecycleOwner lifecycleOwner;

    public PageReaction() {
        reactionManager = new PermissionRequester();
    }

    /**
     * Calls executeReaction directly, so a granted result does not pass through the permission
     * check again.
     */
    private void replayEvent(PermissionResult reaction) throws JSONException {
        executeReaction(reaction.getTarget(), reaction.getOutcome());
    }

    /**
     * Clears the channel before asking; the message is handed to the requester and comes back in
     * its result.
     */
    private void handleRequest(ChannelEndpoint reaction, ChannelMessage message) {
        channelBus.cleanChannel(reaction.getChannel().getName());
        reactionManager.request(activity, reaction, message);
    }

    /**
     * create runs before the observer is added, so the reactions already exist when the owner
     * delivers its catch-up lifecycle events.
     */
    public void attach(LifecycleOwner context) {
        lifecycleOwner = context;
        super.create();
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    /**
     * Empty hook for denied permission results, meant to be overridden.
     */
    protected void onPageEvent(PermissionResult event) {
    }

    public void attachComponent(String componentId, Activity component) {
        activity = component;
        addComponent(componentId, component);
    }

    /**
     * Removes this page's private channels from the bus, disposes the container scope in
     * GlobalStore, stops observing and drops the activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
     public void onDestroy() {
        logEvent("onDestroy");
        for (Channel channel : channels) {
            channelBus.removeChannel(channel.getName());
        }
        GlobalStore.dispose(containerId);
        lifecycleOwner.getLifecycle().removeObserver(this);
        activity = null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        logEvent("onPause");
        reactionManager.pause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        logEvent("onResume");
        reactionManager.resume();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    @Override
    public void onStart() {
        super.onStart();
        var sqp = reactionManager.getGrantedStream().subscribe(this::replayEvent);
        var sp2 = reactionManager.getDeniedStream().subscribe(this::onPageEvent);
        subscriptions.addAll(sqp, sp2);
    }

    /**
     * Clearing started lets the next onStart reload the components and resubscribe with a new
     * CompositeDisposable.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        logEvent("onStop");
        if (!started) return;
        started = false;
        if (subscriptions != null) {
            subscriptions.dispose();
        }
        reactionManager.pause();
    }

    @Override
    void routeReaction(ChannelMessage message, ChannelEndpoint reaction) throws JSONException {
        // Endpoints with no permission list run at once; any other endpoint goes through a
        // permission request first.
        if (reaction.getPermissions() == null) {
            executeReaction(reaction, message);
            return;
        }
        handleRequest(reaction, message);
    }

}
