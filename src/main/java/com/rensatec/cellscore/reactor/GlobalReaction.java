/*
 * Base page reactor that connects components to pub/sub channels. initialize supplies the bus,
 * route loader, resource chain and flag manager. create then runs the subclass's setupReactions,
 * which registers endpoints and actions through the builders, and indexes each action's channel by
 * key. onStart loads the page's components, subscribes every endpoint to the bus and refreshes
 * components whenever flag states change. Incoming messages pass through routeReaction to
 * executeReaction, and publish sends a component's output to the indexed channels; the started
 * flag gates both.
 */
package com.rensatec.cellscore.reactor;

import app.component.ComponentDefinition;
import app.config3.RouteLoader;
import app.featureflags.FeatureFlagManager;
import app.featureflags.FeatureFlagMapper;
import app.flags.FeatureFlagsKt;
import app.message.CellsPage;
import app.chain.InterceptorChain;
import app.flagstate.FlagState;
import app.pubsub.ChannelMessage;
import app.pubsub.PubSubController;
import app.webview.GlobalStore;


import component.Component;

import android.app.Activity;

import androidx.lifecycle.LifecycleObserver;

import cells.logging.CellsLogger;
import cells.logging.LogModule;
import cells.logging.LogParam;
import cells.logging.ParamFactory;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import reaction.builder.ChannelBuilder;
import reaction.builder.TypedChannelBuilder;
import reaction.builder.ValueBuilder;

import reaction.builder.impl.DefaultChannelBuilder;
import reaction.builder.impl.DefaultValueBuilder;

import reaction.channel.PrivateChannel;

import reaction.core.ReactionManager;

import app.channel.Channel;
import app.channel.ChannelEndpoint;
import app.channel.Subscription;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;

public abstract class GlobalReaction implements ReactionManager, LifecycleObserver {

    protected String pageName;
    protected Activity activity;
    /**
     * Bus that carries all channel messages; it is set by initialize, which must run before
     * create, onStart or publish.
     */
    PubSubController channelBus;
    /**
     * True from onStart until a subclass clears it; while it is false, publish reaches only
     * private channels.
     */
    boolean started;
    /**
     * Holds the bus and flag subscriptions made in onStart. It is rebuilt on each start because a
     * disposed CompositeDisposable disposes anything added to it later.
     */
    CompositeDisposable subscriptions;
    /**
     * Private channels created by this page through createPrivateChannel.
     */
    List<Channel> channels = new ArrayList<>();
    private List<Subscription> actions = new ArrayList<>();
    /**
     * Channel lists keyed by action base name plus key, with non-private channels placed before
     * private ones in each list.
     */
    private Map<String, List<Channel>> channelsByKey = new HashMap<>();
    private List<ChannelEndpoint> reactions = new ArrayList<>();
    private RouteLoader componentStore;
    private InterceptorChain resources;
    private FeatureFlagManager stateStore;
    private CellsPage pageModel;
    /**
     * Scope key in GlobalStore under which this page's container components are stored.
     */
    int containerId;

    /**
     * Skips absent components. On a refresh only the flags are applied again, so properties the
     * component already holds are kept.
     */
    private void bindComponent(ComponentDefinition componentDefinition, Component component, boolean refresh) {
        if (component != null) {
            if (!refresh)
                component.setProperties(componentDefinition.getProperties());
            FeatureFlagsKt.applyFlags(component, stateStore, componentDefinition);
        }
    }

    private Disposable subscribeReaction(PubSubController channelBus, ChannelEndpoint reaction, String key, PublishSubject<Boolean> eventFlow) {
        return channelBus.subscribe(key, reaction.getTimeout(), eventFlow, message -> dispatchReaction(reaction, message));
    }

    /**
     * Looks up each definition twice, once in the global scope and once in this container's scope,
     * so a component stored in either or both receives properties and flags.
     */
    private void updateComponents(boolean refresh) {
        logEvent("updateComponentsProperties", ParamFactory.plainParam("page", pageModel));
        for (ComponentDefinition componentDefinition : pageModel.getComponents()) {

            String tag = componentDefinition.getTag();

            // UI components are stored under their view id, so the tag becomes the numeric
            // resource id as a string. A tag with no matching id resource gives 0, and therefore
            // the key "0".
            if (componentDefinition.getType() == ComponentDefinition.ComponentType.UI) {
                int id = activity.getResources().getIdentifier(componentDefinition.getTag(), "id", activity.getPackageName());
                tag = String.valueOf(id);
            }

            Object component = GlobalStore.get(tag);
            bindComponent(componentDefinition, (Component) component, refresh);

            Object componentContext = GlobalStore.get(containerId, tag);
            bindComponent(componentDefinition, (Component) componentContext, refresh);
        }
    }

    /**
     * Runs on every flag state emission after start: it applies flags again to the components of
     * the stored page model and republishes the flag state.
     */
    private void refreshComponents() {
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
        // The random UUID suffix gives each call its own channel, so two builders for the same
        // name never share one; "login" becomes "login-channel_" followed by a UUID.
        Channel channel = new PrivateChannel(name + "-channel_" + UUID.randomUUID());
        channels.add(channel);
        logEvent("createPrivateChannel", ParamFactory.plainParam("channel", channel));
        return channel;
    }

    private void onPropertiesChanged(Map<?, ?> properties) {
        refreshComponents();
    }

    private void dispatchReaction(ChannelEndpoint reaction, ChannelMessage message) throws JSONException {
        routeReaction(message, reaction);
    }

    /**
     * Needs initialize and setPageName to have run first; stores the page model so later refreshes
     * can reuse it.
     */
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

    /**
     * The index and id variants pass through the decimal string, so index 3 builds a private
     * channel named from "3".
     */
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

    /**
     * Registers the channel with the bus before the builder binds a component's output to it.
     */
    public <T> ValueBuilder<T> observeChannel(Channel<T> channel) {
        channelBus.addChannel(channel);
        return new DefaultValueBuilder<>(channel, this);
    }

    /**
     * Endpoints collected here are subscribed only in onStart, so they must be added during
     * setupReactions, before the first start.
     */
    @Override
    public void addReaction(ChannelEndpoint reaction) {
        logEvent("addReaction", ParamFactory.plainParam("reaction", reaction.toString()));
        reactions.add(reaction);
    }

    /**
     * Actions are indexed only in create, so publish cannot reach an action added after create.
     */
    @Override
    public void addAction(Subscription action) {
        logEvent("addAction", ParamFactory.plainParam("action", action.getFullName()));
        actions.add(action);
    }

    /**
     * Stores the component in this container's scope, which PageReaction's onDestroy disposes.
     */
    public void addComponent(String tag, Object component) {
        logEvent("addComponent", ParamFactory.plainParam("componentId", tag));
        GlobalStore.put(containerId, tag, component);
    }

    protected abstract void setupReactions();

    /**
     * Must follow initialize, because each action's channel is added to the bus here.
     */
    public void create() {
        logEvent("create");
        setupReactions();
        for (Subscription action : actions) {
            channelBus.addChannel(action.getChannel());
            String key = action.getBaseName() + action.getKey().getKey();
            if (!channelsByKey.containsKey(key))
                channelsByKey.put(key, new ArrayList<>());
            List<Channel> childes = channelsByKey.get(key);
            // Private channels go to the end and shared ones to the front, so publish sends to
            // shared channels before the page's own.
            if (action.getChannel() instanceof PrivateChannel)
                childes.add(action.getChannel());
            else
                childes.add(0, action.getChannel());
        }
    }

    public void onStart() {
        logEvent("onStart");
        // A second start without a stop in between does nothing.
        if (started) return;
        loadComponents();
        started = true;
        subscriptions = new CompositeDisposable();
        // One subject is shared by all subscriptions and signalled once after the loop, so it
        // fires only after every endpoint is subscribed.
        PublishSubject<Boolean> eventFlow = PublishSubject.create();
        for (ChannelEndpoint reaction : reactions) {
            String key = reaction.getChannel().getName();
            Disposable ep = subscribeReaction(channelBus, reaction, key, eventFlow);
            subscriptions.add(ep);
        }
        eventFlow.onNext(true);
        // Each flag state emission triggers refreshComponents.
        Disposable sp = stateStore.getStatesFlow().subscribe(this::onPropertiesChanged);
        subscriptions.add(sp);
    }

    /**
     * The steps run in a fixed order. The payload filter comes first. The flag check follows,
     * where a missing flag counts as enabled and any other state drops the message. The component
     * is then looked up in the container scope before the global scope, and the payload is
     * delivered to the resources. Exclusive endpoints get the activity through their handler, and
     * the others go to the dispatcher. Auto-clean endpoints clear the message's channel
     * afterwards.
     */
    void executeReaction(ChannelEndpoint reaction, ChannelMessage message) throws JSONException {
        logEvent("executeReaction", ParamFactory.plainParam("reaction", reaction), ParamFactory.plainParam("pubSubMessage", message));
        Object payload = message.getPayload();
        if (!reaction.accepts(payload)) return;
        var statusFeature = stateStore.getFlagStates().get(reaction.getLabel());
        if (statusFeature != null && statusFeature != FlagState.Enable) return;
        Object component = GlobalStore.get(containerId, reaction.getComponentId());
        // Falls back to the global scope; if neither scope has the component, null is passed on to
        // the handler or dispatcher.
        if (component == null) component = GlobalStore.get(reaction.getComponentId());
        reaction.deliver(resources, payload);
        if (reaction.isExclusive()) {
            reaction.getActivityHandler().handle(activity, component, payload);
        } else {
            reaction.getDispatcher().dispatch(component, payload);
        }
        if (reaction.isAutoClean()) {
            channelBus.cleanChannel(message.getChannelName());
        }
    }

    /**
     * Hook that PageReaction overrides to add a permission step before execution.
     */
    void routeReaction(ChannelMessage message, ChannelEndpoint reaction) throws JSONException {
        executeReaction(reaction, message);
    }

    public void initialize(PubSubController channelBus, RouteLoader componentStore, InterceptorChain resourceProvider, FeatureFlagManager stateStore) {
        this.channelBus = channelBus;
        this.componentStore = componentStore;
        this.resources = resourceProvider;
        this.stateStore = stateStore;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Puts page, class and owning-activity params first; with two extra params the result has five
     * entries, the extras at indexes 3 and 4.
     */
    protected void logEvent(String message, LogParam... params) {
        LogParam[] baseParams = {
                ParamFactory.plainParam("page", pageName),
                ParamFactory.plainParam("class", getClass().getSimpleName()),
                ParamFactory.plainParam("activityOwner", activity == null ? null : activity.getLocalClassName())
        };
        LogParam[] allParams = Arrays.copyOf(baseParams, baseParams.length + params.length);
        System.arraycopy(params, 0, allParams, baseParams.length, params.length);
        CellsLogger.INSTANCE.logMethodCall(LogModule.Reactor, message, allParams);
    }
    /**
     * The key comes from Subscription.join of component and contract, matching the index built in
     * create; a key with no entry is ignored.
     */
    public void publish(String componentName, String contract, Object payload) {
        var key = Subscription.join(componentName, contract);
        var channels = channelsByKey.get(key);
        if (channels == null) return;
        for (var channel : channels) {
            // Before start only private channels receive the message, and a channel whose tag maps
            // to any flag state other than Enable is skipped.
            if (!started && !(channel instanceof PrivateChannel)) continue;
            var channelName = channel.getTag();
            var procedure = stateStore.getFlagStates().get(channelName);
            if (procedure != null && procedure != FlagState.Enable) continue;
            var pubSubMessage = new ChannelMessage(channel.getName(), payload);
            channelBus.sendMessage(pubSubMessage, true);
        }
    }

    /**
     * Unlike observeChannel, returns a typed builder that reacts to messages arriving on the
     * channel.
     */
    public <T> TypedChannelBuilder<T> listenToChannel(Channel<T> channel) {
        channelBus.addChannel(channel);
        return new DefaultChannelBuilder<>(channel, this);
    }

}
