/*
 * Connects a managed web view to a pub/sub router. Messages from the page reach onWebMessage
 * through the manager created by the WebViewConfigurator. They are republished on the event bus,
 * and the ready, loaded and unloaded operations are also forwarded to the router as channel
 * messages. Outbound traffic (navigation, back and resume signals, channel payloads) goes through
 * the WebViewBridge dispatcher, which wraps that same manager. openWeb pushes stored sync-channel
 * values and navigates before starting the target activity. reloadConfiguration swaps the
 * configurator but rebinds the original manager.
 */
package web.cells;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;

import app.channel.Channel;
import app.config6.WebConfiguration;
import app.key.LogKey;
import app.webview3.WebViewBridge;
import app.message.CellsMessage;
import app.pubsub.ChannelMessage;
import app.pubsub.PubSubController;
import app.request.NamedRequest;
import app.router.Route;
import app.webview.EventBus;
import app.webview.WebViewBuilder;
import app.webview.WebViewConfigurator;


import cells.logging.CellsLogger;
import cells.logging.LogModule;
import cells.logging.LogParam;
import cells.logging.ParamFactory;

import sync.SyncChannelKey;



import com.rensatec.cellscore.web.model.from_web.payload.ChannelPayload;
import navigation.NavigationOptions;
import navigation.WebNavigation;

import webview.ManagedWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CellsWebController {

    /**
     * Fired with no data when the page reports bridgeReady, alongside the message on
     * webReadyChannel.
     */
    @Deprecated
    public static final LogKey<CellsMessage> webReadyAction = new LogKey<>("on-web-ready");
    /**
     * Published with the full CellsMessage for every incoming message, before any
     * operation-specific handling.
     */
    public static final LogKey<CellsMessage> webMessageAction = new LogKey<>("on-web-message");
    public static final Channel<String> webReadyChannel = new Channel<>("on-web-ready-channel");
    public static final Channel<String> pageLoadedChannel = new Channel<>("on-page-loaded-channel");
    public static final Channel<String> pageUnloadedChannel = new Channel<>("on-page-unloaded-channel");

    private final ManagedWebView view;
    private final PubSubController router;
    /**
     * Not final because reloadConfiguration replaces it with a new configurator.
     */
    private WebViewConfigurator webConfig;
    /**
     * Manager created once by the first configurator with onWebMessage as its handler; later
     * configurators bind this same instance.
     */
    private final app.bridge4.WebViewBridge<CellsMessage> readySubscription;
    /**
     * Outbound bridge wrapping readySubscription; every message sent to the page goes through it.
     */
    private final WebViewBridge<CellsMessage> dispatcher;

    // Page action keys are created but not kept
    static {
        new LogKey<>("on-page-loaded");
        new LogKey<>("on-page_unloaded");
    }

    /**
     * Order matters: the configurator must exist before createManager, and the dispatcher can only
     * wrap the manager once it is created. Only the two page channels are added to the router
     * here.
     */
    public CellsWebController(final ManagedWebView view, PubSubController router, WebViewBuilder runtimeOptions, WebConfiguration webConfiguration) {
        this.view = view;
        this.router = router;
        this.webConfig = new WebViewConfigurator(view, runtimeOptions, webConfiguration);
        this.readySubscription = this.webConfig.createManager(this::onWebMessage);
        this.dispatcher = new WebViewBridge<>(this.readySubscription);
        router.addChannel(pageLoadedChannel);
        router.addChannel(pageUnloadedChannel);
    }

    /**
     * Example: operation "pageLoaded" with route "/home" marks the view, then sends "/home" on the
     * "on-page-loaded-channel" channel. For bridgeReady the route stays null, so the router
     * message carries a null payload. A null operation throws NullPointerException at the string
     * switch, after webMessageAction has already fired.
     */
    private void onWebMessage(CellsMessage cellsMessage) {
        trace("dispatchWebMessage", ParamFactory.plainParam("cellsMessage", cellsMessage));
        fireWithPayload(webMessageAction, cellsMessage);
        String operation = cellsMessage.getOperation();

        // Only the three known operations set pageLoad. The default branch leaves channel null and
        // pageLoad false, so firePageLoadEvent never sees a null channel.
        boolean pageLoad = false;
        Channel<String> channel;
        String route = null;

        switch (operation) {
            case "bridgeReady":
                fire(webReadyAction);
                channel = webReadyChannel;
                pageLoad = true;
                break;
            case "pageLoaded":
                view.markPageLoaded(cellsMessage.getRoute());
                route = cellsMessage.getRoute();
                channel = pageLoadedChannel;
                pageLoad = true;
                break;
            case "pageUnloaded":
                view.markPageUnloaded(cellsMessage.getRoute());
                route = cellsMessage.getRoute();
                channel = pageUnloadedChannel;
                pageLoad = true;
                break;
            default:
                channel = null;
                break;
        }

        if (pageLoad) {
            firePageLoadEvent(route, channel);
        }
    }

    /**
     * Wraps the route in a ChannelMessage addressed by the channel's name and hands it to the
     * router.
     */
    private void firePageLoadEvent(String route, Channel<String> channel) {
        trace("firePageLoadEvent", ParamFactory.plainParam("route", route));
        ChannelMessage<String> message = new ChannelMessage<>(channel.getName(), route);
        router.sendMessage(message, false);
    }

    /**
     * Builds the payload list for syncChannels from every router channel that is a SyncChannelKey
     * and has a stored value. Each value is encoded with its channel's map. Returns an empty list
     * when no channel qualifies.
     */
    private List<ChannelPayload> collectSyncMessages() {
        Map<String, Channel<?>> routerChannels = router.getChannels();
        List<ChannelPayload> channelsPayload = new ArrayList<>();
        for (Map.Entry<String, Channel<?>> entry : routerChannels.entrySet()) {
            Channel<?> channel = entry.getValue();
            if (!(channel instanceof SyncChannelKey)) {
                continue;
            }
            ChannelMessage<?> message = channel.getStoredValue();
            // NamedRequest values are skipped here, so encodePayload's NamedRequest branch is
            // never reached from this path.
            if (message != null && !(message instanceof NamedRequest)) {
                Object payload = encodePayload(channel, message);
                channelsPayload.add(new ChannelPayload(channel.getName(), payload));
            }
        }
        return channelsPayload;
    }

    private void trace(String methodName, LogParam... params) {
        CellsLogger.INSTANCE.logMethodCall(LogModule.WebController, methodName, params);
    }

    /**
     * A NamedRequest becomes a new empty Object. Anything else is converted by the channel's own
     * map on the message payload. Raw types are used, hence the unchecked suppression.
     */
    @SuppressWarnings("unchecked")
    private Object encodePayload(Channel channel, ChannelMessage message) {
        if (message instanceof NamedRequest) {
            return new Object();
        }
        return channel.map(message.getPayload());
    }

    /**
     * Publishes the action with no data under the controller's fixed component id; fireWithPayload
     * differs only in attaching data.
     */
    protected <T> void fire(LogKey<T> action) {
        trace("fire", ParamFactory.plainParam("action", action.getKey()));
        EventBus.newEvent("component-id-cells-web-controller").event(action).publish();
    }

    protected <T> void fireWithPayload(LogKey<T> action, T payload) {
        trace("fire", ParamFactory.plainParam("action", action.getKey()));
        EventBus.newEvent("component-id-cells-web-controller").event(action).withData(payload).publish();
    }

    public ManagedWebView getView() {
        return view;
    }

    /**
     * Delegates with null options, so the call is traced twice under "navigateTo".
     */
    public void navigateTo(String path, Object message) {
        trace("navigateTo", ParamFactory.plainParam("route", path), ParamFactory.plainParam("payload", message));
        navigateWithOptions(path, message, null);
    }

    public void navigateWithOptions(String path, Object message, NavigationOptions options) {
        trace("navigateTo", ParamFactory.plainParam("route", path), ParamFactory.plainParam("payload", message), ParamFactory.plainParam("options", options));
        // The view records the route before the dispatcher tells the page to navigate.
        view.setRoute(path);
        dispatcher.navigate(path, message, options);
    }

    /**
     * A navigation without its own route falls back to the configurator's activity type. Stored
     * sync values are sent before navigation, so they are dispatched ahead of the navigate call.
     * The route's flags and transition serve as enter and exit animations. If both are 0 the
     * activity starts plainly; otherwise, for example flags 5 and transition 0,
     * makeCustomAnimation gets 5 and 0.
     */
    public void openWeb(Activity activity, WebNavigation webNavigation, Object params) {
        trace("openWeb", ParamFactory.plainParam("activity", activity.getLocalClassName()), ParamFactory.plainParam("webNavigation", webNavigation), ParamFactory.plainParam("params", params));
        Route route = (webNavigation.getRoute() == null) ? this.webConfig.getActivityType() : webNavigation.getRoute();
        this.view.setLoadingLayoutId(route.getPriority());
        syncChannels();
        navigateWithOptions(webNavigation.getPath(), params, webNavigation.getOptions());
        Intent cellsActivity = new Intent(activity, route.getActivity());
        cellsActivity.putExtras(webNavigation.getExtras());
        int enterAnimation = route.getFlags();
        int exitAnimation = route.getTransition();
        if (enterAnimation == 0 && exitAnimation == 0) {
            activity.startActivity(cellsActivity);
        } else {
            ActivityOptions options = ActivityOptions.makeCustomAnimation(activity, enterAnimation, exitAnimation);
            activity.startActivity(cellsActivity, options.toBundle());
        }
    }

    public void reloadConfiguration(WebViewBuilder runtimeOptions, WebConfiguration webConfiguration) {
        trace("reloadConfiguration", ParamFactory.plainParam("runtimeOptions", runtimeOptions), ParamFactory.plainParam("webConfiguration", webConfiguration));

        // A null configuration is replaced with a new WebConfiguration here, whereas the
        // constructor passes its argument through unchanged.
        this.webConfig = new WebViewConfigurator(this.view, runtimeOptions, webConfiguration == null ? new WebConfiguration("") : webConfiguration);
        // Rebinding the original manager keeps onWebMessage as the handler and keeps the
        // dispatcher, which wraps that manager, in use.
        this.webConfig.bindManager(readySubscription);
    }

    @SuppressWarnings("unchecked")
    public void sendMessageToWeb(Channel channel, ChannelMessage payload) {
        trace("sendMessageToWeb", ParamFactory.plainParam("channel", channel), ParamFactory.plainParam("payload", payload));
        Object encodedPayload = encodePayload(channel, payload);

        List<ChannelPayload> messages = Collections.singletonList(new ChannelPayload(channel.getName(), encodedPayload));
        dispatcher.sendChannels(messages);
    }

    /**
     * Sends the payload exactly as given, without channel encoding; it is traced under the same
     * name as sendMessageToWeb.
     */
    public void sendRawMessageToWeb(String channel, Object payload) {
        trace("sendMessageToWeb", ParamFactory.plainParam("channel", channel), ParamFactory.plainParam("payload", payload));

        List<ChannelPayload> messages = Collections.singletonList(new ChannelPayload(channel, payload));
        dispatcher.sendChannels(messages);
    }

    public void sendOnBack() {
        trace("sendOnBack");
        dispatcher.goBack();
    }

    public void sendOnResume() {
        trace("sendOnResume");
        dispatcher.goBackFlag();
    }

    /**
     * Sends the collected list even when it is empty.
     */
    public void syncChannels() {
        trace("syncChannels");
        List<ChannelPayload> channels = collectSyncMessages();
        dispatcher.sendChannels(channels);
    }

}
