/*
 * Builds a page's reactions from its declarative page model. For each channel declared by each
 * component it creates or reuses one navigation channel per name. IN channels deliver messages to
 * the component's EventHandler. OUT channels carry the component's output and may also navigate to
 * a native path or open a web link. The wiring happens in setupReactions, which
 * GlobalReaction.create calls.
 */
package com.rensatec.cellscore.reactor;

import app.component.Channel;
import app.component.ComponentDefinition;
import app.message.CellsPage;
import app.key.LogKey;
import app.router.Router;

import android.app.Activity;
import android.os.Bundle;


import handler.EventHandler;

import navigation.NavigationChannel;

import java.util.HashMap;
import java.util.Map;


public class JsonPageReaction extends PageReaction {

    private CellsPage pageModel2;
    private Router navigator;
    /**
     * Keeps one NavigationChannel per declared name, so components that share a name exchange
     * messages through the same instance.
     */
    private Map<String, NavigationChannel<?>> channelCache;

    public JsonPageReaction(CellsPage pageModel2, Router navigator) {
        this.pageModel2 = pageModel2;
        this.navigator = navigator;
        channelCache = new HashMap<>();
    }

    /**
     * Each message on the channel opens the native path through the Router with the current
     * activity; the Bundle payload is not used.
     */
    private void bindActivityEvent(String propertyName, app.channel.Channel<Bundle> channel, String nativeLink) {
        listenToChannel(channel).then().target(propertyName, EventHandler.class).runWithActivity((activity, componentHandler, data) ->
                this.onActivityEvent(nativeLink, activity, componentHandler, data));
    }

    /**
     * Forwards each Bundle payload to the target component's EventHandler together with the bind
     * contract.
     */
    private void bindEvent(String propertyName, app.channel.Channel<Bundle> channel, String contract) {
        listenToChannel(channel).then().target(propertyName, EventHandler.class).run((componentHandler, data) -> notifyEvent(contract, componentHandler, data));
    }

    /**
     * Opens the given web link when a message arrives on the channel.
     */
    private void unbindEvent(app.channel.Channel<Bundle> channel, String channelName) {
        listenToChannel(channel).then().openLink(channelName);
    }

    /**
     * A channel is navigable when either link is non-empty, and setupReactions makes such channels
     * non-persistent.
     */
    private boolean hasNavigation(Channel channel) {
        return !channel.getWebLink().isEmpty() || !channel.getNativeLink().isEmpty();
    }

    private void onActivityEvent(String nativeLink, Activity activity, EventHandler componentHandler, Bundle data) {
        navigate(nativeLink, activity);
    }

    private static void notifyEvent(String contract, EventHandler componentHandler, Bundle data) {
        componentHandler.handle(contract, data);
    }

    private void navigate(String nativeLink, Activity activity) {
        navigator.navigateToPath(activity, nativeLink);
    }

    @Override
    protected void setupReactions() {
        for (ComponentDefinition component : pageModel2.getComponents()) {
            for (Channel channel : component.getChannels()) {
                // A cache hit reuses the channel and keeps the navigable and persistent settings
                // chosen when its name was first seen.
                NavigationChannel<Bundle> pageChannel = (NavigationChannel<Bundle>) channelCache.get(channel.getName());
                if (pageChannel == null) {
                    pageChannel = new NavigationChannel<>(channel.getName());
                    boolean canNavigate = hasNavigation(channel);
                    pageChannel.setNavigable(canNavigate);
                    pageChannel.setPersistent(!canNavigate);
                    channelCache.put(channel.getName(), pageChannel);
                }
                String componentTag = component.getTag();
                // Channel types other than IN and OUT get no binding.
                switch (channel.getType()) {
                    case IN:
                        //bind del mensaje de los eventos que le llegan al chanel, hacia el componente
                        bindEvent(componentTag, pageChannel, channel.getBind());
                        break;
                    case OUT:
                        // A native link takes precedence over a web link. In every case the
                        // component's output is then bound to the channel under its bind name.
                        if (!channel.getNativeLink().isEmpty()) {
                            bindActivityEvent(componentTag, pageChannel, channel.getNativeLink());
                        } else if (!channel.getWebLink().isEmpty()) {
                            unbindEvent(pageChannel, channel.getWebLink());
                        }
                        //bind del mensaje que se envía al chanel cuando ese componente emite un evento
                        observeChannel(pageChannel).from(componentTag).bind(new LogKey<>(channel.getBind()));
                }
            }
        }
    }

}
