package com.rensatec.cellscore.reactor;

import app.component.ComponentDefinition;
import app.config3.RouteLoader;
import app.featureflags.FeatureFlagManager;
import app.featureflags.FeatureFlagMapper;
import app.flags.FeatureFlagsKt;
import app.message.PageResult;
import app.pubsub.ChannelMessage;
import app.pubsub.PubSubController;
import app.webview.GlobalStore;

import arrays.ArrayUtilsKt;

import component.Component;

import android.app.Activity;

import androidx.lifecycle.LifecycleObserver;

import cells.logging.CellsLogger;
import cells.logging.LogModule;
import cells.logging.LogParam;
import cells.logging.ParamFactory;

import disposable.Disposables;
import disposable.Subscription;

import featureflag.FeatureFlag;

import observable.Property;

import reaction.builder.ChannelBuilder;
import reaction.builder.TypedChannelBuilder;
import reaction.builder.ValueBuilder;

import reaction.builder.impl.DefaultChannelBuilder;
import reaction.builder.impl.DefaultValueBuilder;

import reaction.channel.PrivateChannel;

import reaction.core.ReactionManager;

import reaction.model.Action;
import reaction.model.Channel;
import reaction.model.Reaction;

import resource.ResourceProvider;

import util.ResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;

/**
 * Wires one page's components, actions and reactions through a PubSubController. The expected
 * order is initialize, then the setters, then create, then onStart.
 */
public abstract class GlobalReaction implements ReactionManager, LifecycleObserver {

    protected String pageName;
    protected Activity activity;
    PubSubController channelBus;
    boolean started;
    Disposables subscriptions;
    List<Channel> channels = new ArrayList<>();
    private List<Action> actions = new ArrayList<>();
    private Map<String, List<Channel>> channelsByKey = new HashMap<>();
    private List<Reaction> reactions = new ArrayList<>();
    private RouteLoader componentStore;
    private ResourceProvider resources;
    private FeatureFlagManager stateStore;
    private PageResult pageModel;
    int containerId;

    private void bindComponent(ComponentDefinition componentDefinition, Component component, boolean refresh) {
        if (component != null) {
            // Properties from the definition are set only on the first load. A refresh reapplies
            // only the feature flags.
            if (!refresh)
                component.setProperties(componentDefinition.getProperties());
            FeatureFlagsKt.applyFlags(component, stateStore, componentDefinition);
        }
    }

    private Subscription subscribeReaction(PubSubController channelBus, Reaction reaction, String key, Property<Boolean> eventFlow) {
        return channelBus.subscribe(key, reaction.getConfig(), eventFlow, message -> dispatchReaction(reaction, message));
    }

    private void updateComponents(boolean refresh) {
        logEvent("updateComponentsProperties", ParamFactory.plainParam("page", pageModel));
        for (ComponentDefinition componentDefinition : pageModel.getComponents()) {

            String tag = componentDefinition.getTag();

            // UI components are stored under their Android resource id turned into a string, not
            // under their tag, so the lookup key is converted here.
            if (componentDefinition.getType() == ComponentDefinition.ComponentType.UI) {
                int id = ResourceUtils.getIdentifier(activity, componentDefinition.getTag());
                tag = String.valueOf(id);
            }

            // A component may be registered globally and in this container. Both entries are
            // bound, and each may be null.
            Object component = GlobalStore.get(tag);
            bindComponent(componentDefinition, (Component) component, refresh);

            Object componentContext = GlobalStore.get(containerId, tag);
            bindComponent(componentDefinition, (Component) componentContext, refresh);
        }
    }

    private void refreshComponents() {
        // The returned route is ignored, so pageModel stays the one read in loadComponents.
        componentStore.getRoute(pageName);
        updateComponents(true);
        FeatureFlagMapper.publishFlags(stateStore);
    }

    /**
     * Crea un canal privado que vive mientras exista la página
     *
     * @param name prefijo del nombre del canal
     * @return el canal creado
     */
    private Channel createPrivateChannel(String name) {
        // The random UUID suffix keeps channel names unique even when the same name is requested
        // twice. Each channel is kept in channels so onDestroy can remove it.
        Channel channel = new PrivateChannel(name + "-channel_" + UUID.randomUUID());
        channels.add(channel);
        logEvent("createPrivateChannel", ParamFactory.plainParam("channel", channel));
        return channel;
    }

    private void onPropertiesChanged(Map<?, ?> properties) {
        refreshComponents();
    }

    private void dispatchReaction(Reaction reaction, ChannelMessage message) throws JSONException {
        routeReaction(message, reaction);
    }

    private void loadComponents() {
        pageModel = componentStore.getRoute(pageName);
        updateComponents(false);
        FeatureFlagMapper.publishFlags(stateStore);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setContainerId(int container) {
        this.containerId = container;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public ChannelBuilder channelForIndex(int channelIndex) {
        return channelForName(String.valueOf(channelIndex));
    }

    public ChannelBuilder channelForName(String channelName) {
        return new DefaultChannelBuilder<>(createPrivateChannel(channelName), this).withName(channelName);
    }

    public ChannelBuilder channelForId(int channelId) {
        return channelForIndex(channelId);
    }

    public ChannelBuilder channelForKey(String channelKey) {
        return channelForName(channelKey);
    }

    public <T> ValueBuilder<T> observeChannel(Channel<T> channel) {
        channelBus.addChannel(channel);
        return new DefaultValueBuilder<>(channel, this);
    }

    @Override
    public void addReaction(Reaction reaction) {
        logEvent("addReaction", ParamFactory.plainParam("reaction", reaction.toString()));
        reactions.add(reaction);
    }

    @Override
    public void addAction(Action action) {
        logEvent("addAction", ParamFactory.plainParam("action", action.getName()));
        actions.add(action);
    }

    public void addComponent(String tag, Object component) {
        logEvent("addComponent", ParamFactory.plainParam("componentId", tag));
        GlobalStore.put(containerId, tag, component);
    }

    protected abstract void setupReactions();

    /**
     * setupReactions runs first so subclasses have filled actions before they are indexed. The
     * index key is the component name followed by the contract name.
     */
    public void create() {
        logEvent("create");
        setupReactions();
        for (Action action : actions) {
            channelBus.addChannel(action.getChannel());
            String key = action.getComponentName() + action.getContract().getName();
            if (!channelsByKey.containsKey(key))
                channelsByKey.put(key, new ArrayList<>());
            // The position a channel takes in this list decides the order in which publish sends
            // to it.
            List<Channel> childes = channelsByKey.get(key);
            if (childes instanceof PrivateChannel)
                childes.add(action.getChannel());
            else
                childes.add(0, action.getChannel());
        }
    }

    public void onStart() {
        logEvent("onStart");
        // Makes onStart run its setup only once until onStop clears started.
        if (started) return;
        loadComponents();
        started = true;
        subscriptions = new Disposables();
        // eventFlow emits true only after every reaction is subscribed, so delivery is held until
        // the whole set is in place.
        Property<Boolean> eventFlow = Property.create();
        for (Reaction reaction : reactions) {
            String key = reaction.getChannel().getName();
            Subscription ep = subscribeReaction(channelBus, reaction, key, eventFlow);
            subscriptions.add(ep);
        }
        eventFlow.emit(true);
        // Any flag change refreshes the flags on every component of the page.
        Subscription sp = stateStore.getFlagChanges().subscribe(this::onPropertiesChanged);
        subscriptions.add(sp);
    }

    void executeReaction(Reaction reaction, ChannelMessage message) throws JSONException {
        logEvent("executeReaction", ParamFactory.plainParam("reaction", reaction), ParamFactory.plainParam("pubSubMessage", message));
        Object payload = message.getPayload();
        // A reaction runs only if it accepts the payload and its flag is absent or Enable.
        if (!reaction.accepts(payload)) return;
        var statusFeature = (FeatureFlag) stateStore.getFlags().get(reaction.getFlagKey());
        if (statusFeature != null && statusFeature != FeatureFlag.Enable) return;
        // The container entry is tried first, then the global one. The component may still be null
        // when the handler runs.
        var component = GlobalStore.get(containerId, reaction.getComponentTag());
        if (component == null) component = GlobalStore.get(reaction.getComponentTag());
        reaction.prepare(resources, payload);
        if (reaction.needsActivity()) {
            reaction.getActivityHandler().handle(activity, component, payload);
        } else {
            reaction.getHandler().handle(component, payload);
        }
        if (reaction.shouldCleanChannel()) {
            channelBus.cleanChannel(message.getChannelName());
        }
    }

    /**
     * Hook that subclasses override to gate execution, for example behind a permission request.
     */
    void routeReaction(ChannelMessage message, Reaction reaction) throws JSONException {
        executeReaction(reaction, message);
    }

    public void initialize(PubSubController channelBus, RouteLoader componentStore, ResourceProvider resourceProvider, FeatureFlagManager stateStore) {
        this.channelBus = channelBus;
        this.componentStore = componentStore;
        this.resources = resourceProvider;
        this.stateStore = stateStore;
    }

    public boolean isStarted() {
        return started;
    }

    protected void logEvent(String message, LogParam... params) {
        LogParam[] baseParams = {
                ParamFactory.plainParam("page", pageName),
                ParamFactory.plainParam("class", getClass().getSimpleName()),
                ParamFactory.plainParam("activityOwner", activity == null ? null : activity.getLocalClassName())
        };
        // The page, class and activity params come before the caller's params.
        var allParams = ArrayUtilsKt.plus(baseParams, params);
        CellsLogger.INSTANCE.logMethodCall(LogModule.Reactor, message, allParams);
    }
    public void publish(String componentName, String contract, Object payload) {
        var key = Action.buildKey(componentName, contract);
        var channels = channelsByKey.get(key);
        if (channels == null) return;
        for (var channel : channels) {
            // Before start, only private channels receive messages. A channel whose flag is
            // present but not Enable is skipped.
            if (!started && !(channel instanceof PrivateChannel)) continue;
            var channelName = channel.getFlagKey();
            var procedure = (FeatureFlag) stateStore.getFlags().get(channelName);
            if (procedure != null && procedure != FeatureFlag.Enable) continue;
            var pubSubMessage = new ChannelMessage(channel.getName(), payload);
            channelBus.sendMessage(pubSubMessage, true);
        }
    }

    public <T> TypedChannelBuilder<T> listenToChannel(Channel<T> channel) {
        channelBus.addChannel(channel);
        return new DefaultChannelBuilder<>(channel, this);
    }

}
