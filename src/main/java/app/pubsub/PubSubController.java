/*
 * Routes messages to named channels, each of which exposes a stream that subscribers read, and
 * carries channel values across state saves. A value or saved state that arrives before its
 * channel is registered is parked in a map and delivered when addChannel registers the channel.
 * saveState writes the latest values of persistent channels into a Bundle and keeps that list
 * until the next sendMessage, and restoreState feeds the values back. Clean messages travel on the
 * same streams, but subscribe filters them out.
 */
package app.pubsub;

import android.os.Bundle;
import android.util.Log;

import app.bundle.BundleUtils;
import app.channel.Channel;
import app.channel.ChannelStore;
import app.logging.LoggerLevel;
import app.request.NamedRequest;
import app.web.WebChannel;
import app.webview.GlobalStore;

import cells.logging.CellsLogger;
import cells.logging.LogModule;
import cells.logging.LogParam;
import cells.logging.ParamFactory;

import web.cells.CellsWebController;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.disposables.EmptyDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;


public class PubSubController {
    /**
     * Android log tag, used only by the warning in subscribe; all other logging goes through
     * CellsLogger.
     */
    private static final String TAG = "b";

    /**
     * Registered channels keyed by name; addChannel keeps the first channel for a name and ignores
     * later ones.
     */
    private final Map<String, Channel<?>> channels = new HashMap<>();
    /**
     * Saved entries from restoreState whose channel was not yet registered; addChannel consumes
     * them.
     */
    private final Map<String, ChannelStore> storedChannels = new HashMap<>();
    /**
     * Bundles passed to setChannelValue before their channel exists. A second value for the same
     * name replaces the first, and cleanAllChannels discards them all.
     */
    private final Map<String, Bundle> pendingBundles = new HashMap<>();
    /**
     * Cached result of the last saveState, or null once a message has been sent since then.
     */
    private ArrayList<ChannelStore> pendingChannels;

    /**
     * Lets the channel convert the bundle; when the channel returns null, the raw bundle itself
     * becomes the payload. The message is sent without web sync.
     */
    private void recoverChannel(Channel<?> channel, Bundle value) {
        logEvent("recoverChannel", ParamFactory.plainParam("channel", channel));
        Object valueObject = channel.restore(value);
        if (valueObject == null) {
            valueObject = value;
        }
        ChannelMessage message = new ChannelMessage(channel.getName(), valueObject);
        sendMessage(message, false);
    }

    /**
     * Mirrors saveState: a simple value stored directly by BundleUtils is read back first, and
     * only when there is none does the channel's restorer rebuild the value from the bundle. A
     * channel without a restorer is skipped with a warning.
     */
    private void restoreChannel(ChannelStore channelStored, Channel<?> channel) {
        logEvent("restoreChannel", ParamFactory.plainParam("channelStored", channelStored), ParamFactory.plainParam("channel", channel));
        Channel.Restorer<?> restore = channel.getRestorer();
        if (restore == null) {
            logMessage(LoggerLevel.WARNING, "Channel[" + channel.getName() + "] restore adapter not found");
            return;
        }
        Bundle bundle = channelStored.getData();
        Object value = BundleUtils.getValue(bundle);
        if (value == null) {
            value = restore.restore(bundle);
        }
        ChannelMessage message = new ChannelMessage(channel.getName(), value);
        sendMessage(message, false);
    }

    /**
     * Sends a clean message to every registered channel and drops parked bundles, but keeps the
     * entries held from restoreState.
     */
    public void cleanAllChannels(boolean withSynWeb) {
        logEvent("cleanAllChannels", ParamFactory.plainParam("syncWithWeb", withSynWeb));
        for (Channel<?> it : channels.values()) {
            sendCleanMessage(it.getName(), withSynWeb);
        }
        pendingBundles.clear();
    }

    public void cleanChannel(String channelName) {
        logEvent("cleanChannel", ParamFactory.plainParam("channel", channelName));
        sendCleanMessage(channelName, true);
    }

    public void sendCleanMessage(String channelName, boolean synWithWeb) {
        logEvent("sendMessageToChannel", ParamFactory.plainParam("channel", channelName), ParamFactory.plainParam("syncWithWeb", synWithWeb));
        // The clean message is a NamedRequest that carries only the channel name; subscribe and
        // saveState both recognise it by its type and skip it.
        ChannelMessage message = new NamedRequest(channelName);
        sendMessage(message, synWithWeb);
    }

    /**
     * Stored state is replayed before any parked bundle, so when both exist the bundle's value is
     * the later message on the stream.
     */
    public void addChannel(Channel channel) {
        logEvent("createChannelIfNeeded", ParamFactory.plainParam("channel", channel));
        String name = channel.getName();
        if (!channels.containsKey(name)) {
            channels.put(name, channel);

            ChannelStore storedChannel = storedChannels.remove(name);
            if (storedChannel != null) {
                restoreChannel(storedChannel, channel);
            }

            Bundle storedBundle = pendingBundles.remove(name);
            if (storedBundle != null) {
                recoverChannel(channel, storedBundle);
            }
        }
    }

    public Channel<?> getChannel(String channelName) {
        return channels.get(channelName);
    }

    public Map<String, Channel<?>> getChannels() {
        return channels;
    }

    /**
     * Only unregisters the channel; any parked bundle or stored entry under that name stays in
     * place.
     */
    public void removeChannel(String channelName) {
        logEvent("removeChannel", ParamFactory.plainParam("channel", channelName));
        channels.remove(channelName);
    }

    /**
     * Channels that are already registered are restored at once, and the rest wait in
     * storedChannels until addChannel. A bundle without the list is ignored.
     */
    public void restoreState(Bundle state) {
        logEvent("restoreState");
        final List<ChannelStore> restoredChannels = state.getParcelableArrayList("com.rensatec.cells.PubSubController.CHANNELS");
        if (restoredChannels == null) {
            return;
        }

        for (ChannelStore storedChannel : restoredChannels) {
            String name = storedChannel.getName();
            Channel<?> channel = channels.get(name);
            if (channel != null) {
                restoreChannel(storedChannel, channel);
            } else {
                storedChannels.put(storedChannel.getName(), storedChannel);
            }
        }
    }

    public void saveState(Bundle bundle) {
        logEvent("saveState");
        // Reuse the list built since the last message was sent
        if (pendingChannels != null) {
            bundle.putParcelableArrayList("com.rensatec.cells.PubSubController.CHANNELS", pendingChannels);
        } else {
            pendingChannels = new ArrayList<>();

            final Set<Map.Entry<String, Channel<?>>> entries = channels.entrySet();
            for (Map.Entry<String, Channel<?>> entry : entries) {
                Channel<?> channel = entry.getValue();
                // Only persistent channels whose current value is present and is not a clean
                // message are saved.
                if (channel.isPersistent()) {

                    ChannelMessage message = channel.getStoredValue();
                    if (message instanceof NamedRequest || message == null) {
                        continue;
                    }

                    Bundle channelBundle = new Bundle();
                    Channel.Saver serializer = channel.getSaver();
                    Object value = message.getPayload();
                    // putValue handles values that a Bundle can hold directly; for any other
                    // value, the channel's saver writes it if the channel has one.
                    boolean valueStored = BundleUtils.putValue(channelBundle, value);
                    if (!valueStored && serializer != null) {
                        serializer.save(channelBundle, value);
                    }

                    pendingChannels.add(new ChannelStore(channel.getName(), channelBundle));
                }
            }

            // The same list object stays cached, so a second saveState with no message sent in
            // between puts this list again without rebuilding it.
            bundle.putParcelableArrayList("com.rensatec.cells.PubSubController.CHANNELS", pendingChannels);
        }
    }

    /**
     * A message for an unknown channel is dropped with a warning. When synWithWeb is set and the
     * channel is a WebChannel, the message goes to the web controller from GlobalStore before it
     * is emitted locally.
     */
    public void sendMessage(ChannelMessage message, boolean synWithWeb) {
        logEvent("sendMessageToChannel", ParamFactory.plainParam("message", message), ParamFactory.plainParam("syncWithWeb", synWithWeb));
        Channel<?> channel = getChannel(message.getChannelName());
        if (channel == null) {
            logMessage(LoggerLevel.WARNING, "Channel [" + message.getChannelName() + "] doesn't exist");
            return;
        }

        if (synWithWeb && channel instanceof WebChannel) {
            CellsWebController webController = (CellsWebController) GlobalStore.get("component-id-cells-web-controller");
            webController.sendMessageToWeb(channel, message);
        }

        channel.getStream().onNext(message);

        if (channel.getRestorer() != null) {
            boolean isCleanMessage = message instanceof NamedRequest;
        }

        // The saved state is stale once a channel has a new message
        pendingChannels = null;
    }

    /**
     * Parks the bundle when the channel is missing; otherwise converts and sends it the same way
     * recoverChannel does, without web sync.
     */
    public void setChannelValue(String channelName, Bundle value) {
        logEvent("createChannelIfNeeded", ParamFactory.plainParam("channel", channelName), ParamFactory.plainParam("value", value));
        Channel<?> channel = getChannel(channelName);
        if (channel == null) {
            pendingBundles.put(channelName, value);
        } else {
            Object valueObject = channel.restore(value);
            if (valueObject == null) {
                valueObject = value;
            }
            ChannelMessage message = new ChannelMessage(channelName, valueObject);
            sendMessage(message, false);
        }
    }

    /**
     * Returns EmptyDisposable for an unknown channel. Clean messages are filtered out. A positive
     * delay holds back each value by that many milliseconds and delivers it on the Android main
     * thread; zero or less adds no scheduler switch. The subscription to the channel stream starts
     * only once the given observable emits or completes.
     */
    public Disposable subscribe(String channelName, long delay, Observable<Boolean> observable, Consumer<ChannelMessage> subscriber) {
        logEvent("subscribe", ParamFactory.plainParam("channel", channelName), ParamFactory.plainParam("delay", delay));
        Channel<?> channel = getChannel(channelName);
        if (channel == null) {
            Log.w(TAG, "Channel [" + channelName + "] doesn't exist");
            return EmptyDisposable.INSTANCE;
        }
        Observable<ChannelMessage> subject = channel.getStream().filter(message -> isValueMessage(message));
        if (delay > 0) {
            subject = subject.delay(delay, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread());
        }
        return subject.delaySubscription(observable).subscribe(subscriber);
    }

    private static boolean isValueMessage(ChannelMessage it) {
        return !(it instanceof NamedRequest);
    }

    private void logMessage(LoggerLevel level, String message) {
        CellsLogger logger = CellsLogger.INSTANCE;
        LogModule module = LogModule.PubSub;
        logger.log(module, level, message);
    }

    /**
     * Records the call name and its parameters under the PubSub log module.
     */
    private void logEvent(String name, LogParam... parameters) {
        CellsLogger logger = CellsLogger.INSTANCE;
        LogModule module = LogModule.PubSub;
        logger.logMethodCall(module, name, parameters);
    }
}
