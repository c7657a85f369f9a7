// Stand-in for the Salesforce Marketing Cloud SDK (not served): only the members the app calls.
package com.salesforce.marketingcloud.sfmcsdk;

import android.content.Context;

import com.salesforce.marketingcloud.messages.RegionMessageManager;
import com.salesforce.marketingcloud.messages.inbox.InboxMessageManager;
import com.salesforce.marketingcloud.messages.push.PushMessageManager;
import com.salesforce.marketingcloud.sfmcsdk.components.identity.Identity;
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK in memory: configure builds the push module (a later configure replaces it, inbox
 * included); requests made before the first configure wait for it.
 */
public final class SFMCSdk {
    public interface InitializationListener { void onInitialized(InitializationStatus status); }

    public interface SdkReadyListener { void ready(SFMCSdk sdk); }

    public interface PushModuleReadyListener { void ready(PushModuleInterface module); }

    public static final class InitializationStatus {
        public static final int SUCCESS = 1, FAILURE = 2;
        private final int status;

        InitializationStatus(int status) { this.status = status; }

        public int getStatus() { return status; }
    }

    private static SFMCSdk instance;
    private static final List<SdkReadyListener> waiting = new ArrayList<>();

    private final Identity identity = new Identity();
    private final PushModuleInterface push;

    private SFMCSdk(SFMCSdkModuleConfig config) {
        InboxMessageManager inbox = new InboxMessageManager();
        PushMessageManager messages = new PushMessageManager(config.pushModuleConfig, inbox);
        RegionMessageManager regions = new RegionMessageManager();
        push = new PushModuleInterface() {
            public PushMessageManager getPushMessageManager() { return messages; }
            public RegionMessageManager getRegionMessageManager() { return regions; }
            public InboxMessageManager getInboxMessageManager() { return inbox; }
        };
    }

    public static void configure(Context context, SFMCSdkModuleConfig config, InitializationListener listener) {
        if (config.pushModuleConfig == null) {
            listener.onInitialized(new InitializationStatus(InitializationStatus.FAILURE));
            return;
        }
        List<SdkReadyListener> ready;
        synchronized (waiting) {
            instance = new SFMCSdk(config);
            ready = new ArrayList<>(waiting);
            waiting.clear();
        }
        listener.onInitialized(new InitializationStatus(InitializationStatus.SUCCESS));
        for (SdkReadyListener l : ready) l.ready(instance);
    }

    public static void requestSdk(SdkReadyListener listener) {
        synchronized (waiting) {
            if (instance == null) {
                waiting.add(listener);
                return;
            }
        }
        listener.ready(instance);
    }

    public Identity getIdentity() { return identity; }

    public void mp(PushModuleReadyListener listener) { listener.ready(push); }
}
