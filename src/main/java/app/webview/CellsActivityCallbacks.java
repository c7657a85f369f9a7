/*
 * Connects the app's pages to Android's activity lifecycle. The constructor is reached through
 * Builder.build. It configures logging, loads the web configuration, optionally builds the web
 * view stack, creates the router and interceptor chain, registers this object for activity
 * callbacks and EventBus events, and starts the global reactions. Each activity whose metadata
 * carries a cells-tag gets a page reaction, and AppCompat activities also get a FragmentCallbacks
 * that shares the same dispatcher, route loader, router, interceptor chain and feature flags.
 * Start and resume events stop the running page reactions and start the current one, and published
 * events fan out to page and global reactions.
 */
package app.webview;

import static cells.logging.ParamFactory.plainParam;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import app.bridge3.CacheCleaner;
import app.bridge3.WebLoader;
import app.bundle.ValueSupplier;
import app.chain.InterceptorChain;
import app.config3.ConfigLoader;
import app.config3.RouteLoader;
import app.featureflags.FeatureFlagManager;
import app.logging.LoggerLevel;
import app.message.CellsPage;
import app.pubsub.PubSubController;
import app.reaction.ReactionMap;
import reactions.ReactionRegistry;
import app.router.Router;
import app.router.RouteTable;
import app.util.Logs;
import app.config6.AppConfiguration;
import app.config6.WebConfiguration;
import webview.ManagedWebView;
import cells.logging.CellsLogger;
import cells.logging.LogModule;
import cells.logging.LogParam;
import cells.logging.LogSettings;
import com.rensatec.cellscore.reactor.GlobalReaction;
import com.rensatec.cellscore.reactor.JsonPageReaction;
import com.rensatec.cellscore.reactor.PageReaction;
import com.rensatec.cellscore.web.activity.WebViewReaction;
import web.cells.CellsWebController;

import java.util.HashMap;
import java.util.Map;

/**
 * Implementación de Application.ActivityLifecycleCallbacks que gestiona los componentes de UI
 * de la app.
 */
public class CellsActivityCallbacks implements Application.ActivityLifecycleCallbacks, EventListener {

    /**
     * Comes from the builder, whose default maps only "/webview" to WebViewActivity.
     */
    private final RouteTable routeTable;
    private final ReactionRegistry reactionRegistry;
    private final PubSubController dispatcher;
    /**
     * Keyed by tag plus activity instance, so two live activities with the same tag keep separate
     * reactions.
     */
    private final ReactionMap<PageReaction> pageReactions;
    private final ReactionMap<GlobalReaction> globalReactions;
    /**
     * Keyed by fragmentKey, so onActivityDestroyed can find the callbacks registered for that
     * exact activity.
     */
    private final Map<String, FragmentCallbacks> fragmentCallbacks;
    private final RouteLoader viewConfig;
    private final boolean deactivatePageOnStop;
    private final Router router;
    private final InterceptorChain interceptorChain;

    /**
     * Filled by initConfig in the constructor and read by buildWebViewConfig, so it must be loaded
     * before any web setup or reload.
     */
    private AppConfiguration webConfigManager;

    /**
     * Stays null when the builder has web disabled, which is why onActivityResumed checks it.
     */
    private WebLoader webLoader;

    private FeatureFlagManager featureFlags;

    private ManagedWebView webController;

    /**
     * Holds the builder's flavor; null or empty makes buildWebViewConfig fall back to the
     * configuration's default.
     */
    private String webConfigIndex;

    private final CacheCleaner cacheCleaner = new CacheCleaner();

    private CellsWebController webControllerHolder;

    /**
     * The order of these steps matters: logging is configured first so that later steps can log,
     * and the configuration is loaded before the web controller and router need it.
     */
    CellsActivityCallbacks(Builder builder) {
        CellsLogger.INSTANCE.configure(builder.logSettings, builder.logPrinter);

        Application app = builder.application;
        // setup
        this.routeTable = builder.routeTable;

        ReactionRegistry reactions = builder.reactionStore;
        // A builder without a reaction store gets an empty registry, so tagged pages then rely
        // only on JSON routes.
        this.reactionRegistry = (reactions == null) ? new ReactionRegistry() : reactions;
        this.dispatcher = new PubSubController();
        this.pageReactions = new ReactionMap<>();
        this.globalReactions = new ReactionMap<>();
        this.fragmentCallbacks = new HashMap<>();
        this.viewConfig = new RouteLoader(app, builder.appConfig);
        this.deactivatePageOnStop = builder.deactivatePageOnStop;
        this.featureFlags = builder.featureFlags;

        // Must run before initWebController, because buildWebViewConfig dereferences
        // webConfigManager.
        initConfig(app);

        if (builder.webEnabled) {
            initWebController(builder, app);
        }

        // The router shares the dispatcher and route loader, and it is also handed to JSON page
        // reactions and fragment callbacks.
        this.router = new Router(dispatcher, routeTable, this.viewConfig);
        GlobalStore.put("component-id-cells-dispatcher", router);
        // Registers a WebViewReaction factory under the web activity's tag so that
        // createPageReaction can find it in the registry.
        reactionRegistry.addReaction("component-id-cells-web-activity", WebViewReaction::new);

        // The chain is active unless the builder set disableInterceptors, whose default is false.
        this.interceptorChain = new InterceptorChain(!builder.disableInterceptors, builder.interceptors);

        // register listeners
        app.registerActivityLifecycleCallbacks(this);

        EventBus.addListener(this);
        // Global reactions are created and started here, before any activity exists, so they
        // receive events from the first publish.
        restoreGlobalReactions(app);

        // Deletes cached cells older than the WebViewBuilder's day limit, which defaults to 1.
        cacheCleaner.clearOldCells(app, builder.webViewBuilder.getFileCachedMaxDays());
    }

    private void initWebController(Builder builder, Application app) {
        /**
         * Configuración para la carga de la web cacheada online
         */
        this.webController = new ManagedWebView(app);
        webController.setEnabled(true);
        // Set before buildWebViewConfig below, which reads this field to choose the flavor.
        this.webConfigIndex = builder.appConfig.getFlavor();

        /**
         * Configuración de comportamiento, configuraciones, cadena de carga, plugins y providers
         * para el webview.
         */
        WebConfiguration config = buildWebViewConfig(builder.webViewBuilder.getWebId());

        this.webLoader = new WebLoader(app, webController, builder.webViewBuilder, config, builder.providers);
        webLoader.setPlugins(builder.plugins);
        webLoader.setProviders(builder.webProviders);

        // The holder shares the dispatcher and the resolved configuration with the loader, and
        // reloadWebView later reconfigures both.
        this.webControllerHolder = new CellsWebController(this.webController, dispatcher, builder.webViewBuilder, config);
        GlobalStore.put("component-id-cells-web-controller", this.webControllerHolder);
    }

    private void registerFragmentCallbacks(Activity activity, String cellsTag) {
        // Only AppCompat activities get fragment tracking; other tagged activities get only the
        // activity-level reaction.
        if (activity instanceof androidx.appcompat.app.AppCompatActivity) {
            FragmentManager fm = ((androidx.appcompat.app.AppCompatActivity) activity).getSupportFragmentManager();
            FragmentCallbacks callbacks = new FragmentCallbacks(reactionRegistry, dispatcher, viewConfig, router, interceptorChain, featureFlags, cellsTag);
            callbacks.setDeactivatePageOnStop(deactivatePageOnStop);
            // With recursive set to false, only fragments of this manager are reported, not
            // fragments nested inside them.
            fm.registerFragmentLifecycleCallbacks(callbacks, false);
            // Callbacks are keyed by tag and activity instance, so activities sharing a tag keep
            // separate entries.
            fragmentCallbacks.put(fragmentKey(cellsTag, activity), callbacks);
        }
    }

    private static String fragmentKey(String cellsTag, Activity activity) {
        // Uses the identity hash, not an overridden hashCode; for example, tag "home" with
        // identity hash 12345 gives "home#12345".
        return cellsTag + "#" + System.identityHashCode(activity);
    }

    private WebConfiguration buildWebViewConfig(String webId) {
        // For example, with no flavor set and getUse returning "dev", the "dev" environment is
        // used; a builder flavor of "qa" overrides it.
        String flavor = (webConfigIndex == null || webConfigIndex.isEmpty())
                ? webConfigManager.getUse()
                : webConfigIndex;
        // Resolves the environment for the flavor, then its web section, then the configuration
        // entry for the given webId.
        return webConfigManager.findEnvironment(flavor).getWeb().getConfiguration(webId);
    }

    private void restoreGlobalReactions(Application app) {
        // Each supplier yields one global reaction, set up like a page reaction except that its
        // container id is its own hash code.
        Map<String, ValueSupplier<GlobalReaction>> reactions = reactionRegistry.getSuppliers();
        for (Map.Entry<String, ValueSupplier<GlobalReaction>> entry : reactions.entrySet()) {
            String id = entry.getKey();
            GlobalReaction reaction = entry.getValue().get();
            reaction.initialize(dispatcher, viewConfig, interceptorChain, featureFlags);
            reaction.setContainerId(reaction.hashCode());
            reaction.setPageName(id);
            // The application is the component a global reaction's tag names, as an activity is a
            // page reaction's.
            GlobalStore.put(id, app);
            // create runs before onStart, so every global reaction is already started when stored.
            reaction.create();
            reaction.onStart();
            globalReactions.put(id, reaction, reaction);
        }
    }

    private PageReaction createPageReaction(Activity activity, String cellsTag) {
        // Registry entries take precedence. Otherwise a JSON page is built from the route config,
        // and a tag with no route logs an error and returns null, which the callers skip.
        PageReaction reaction = reactionRegistry.get(cellsTag);
        if (reaction == null) {
            CellsPage route = viewConfig.getRoute(cellsTag);
            if (route == CellsPage.EMPTY) {
                logError(LoggerLevel.ERROR, "Not page reaction for tag: [" + cellsTag + "]");
                return null;
            }
            reaction = new JsonPageReaction(route, router);

        }


        reaction.initialize(dispatcher, viewConfig, interceptorChain, featureFlags);
        // Uses the activity's hashCode, the same value ComponentFactory takes as container id when
        // the activity is the lifecycle owner.
        reaction.setContainerId(activity.hashCode());
        reaction.setPageName(cellsTag);
        reaction.attachComponent(cellsTag, activity);
        // Tagged activities must implement LifecycleOwner, or this cast throws ClassCastException.
        reaction.attach((LifecycleOwner) activity);
        return reaction;
    }


    private void logError(LoggerLevel level, String message) {
        CellsLogger.INSTANCE.log(LogModule.AppLifecycle, level, message);
    }

    private void logLifecycle(String method, LogParam... args) {
        CellsLogger.INSTANCE.logMethodCall(LogModule.AppLifecycle, method, args);
    }

    private void initConfig(Context app) {
        ConfigLoader loader = new ConfigLoader(app);
        this.webConfigManager = loader.loadConfig();
    }

    @Override
    public void publish(String cellsSource, String componentId, Object data) {
        logLifecycle("publish",
                plainParam("componentId", cellsSource),
                plainParam("action", componentId),
                plainParam("param", data));
        // With deactivatePageOnStop false every page reaction receives the event; with true only
        // started ones do, so the page of a stopped background activity misses it.
        for (PageReaction reaction : pageReactions.values()) {
            if (!deactivatePageOnStop || reaction.isStarted()) {
                reaction.publish(cellsSource, componentId, data);
            }
        }
        // Global reactions are not filtered and always receive the event.
        for (GlobalReaction reaction : globalReactions.values()) {
            reaction.publish(cellsSource, componentId, data);
        }
    }

    /**
     * Permite recargar el WebView indicado con el identificador especificado en la versión de la
     * configuración también especificada.
     *
     * @param config configuración para la carga del WebView.
     */
    public void reloadWebView(WebViewBuilder config) {
        logLifecycle("reloadWebViewConfiguration", plainParam("config", config));

        // Resolves the page configuration the same way as at startup, but with the new builder's
        // webId.
        WebConfiguration pageConfig = buildWebViewConfig(config.getWebId());

        /**
         * Reconfiguración del web client
         */
        webControllerHolder.reloadConfiguration(config, pageConfig);

        /**
         * Recarga del recurso hacia las coordenadas web establecidas.
         */
        webLoader.reload(config, pageConfig);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        // The tag comes from the activity's metadata. Untagged activities get no reaction or
        // fragment callbacks, but they still restore dispatcher state.
        String cellsTag = app.bundle.BundleUtils.getActivityMetaData(activity, "cells-tag");
        logLifecycle("onActivityCreated",
                plainParam("activity", activity.getLocalClassName()),
                plainParam("tag", cellsTag));
        if (cellsTag != null) {
            PageReaction reaction = createPageReaction(activity, cellsTag);
            if (reaction != null) {
                pageReactions.put(cellsTag, activity, reaction);
            }
            registerFragmentCallbacks(activity, cellsTag);
        }
        // Non-null only when the activity is recreated, which pairs with the saveState call in
        // onActivitySaveInstanceState.
        if (savedInstanceState != null) {
            dispatcher.restoreState(savedInstanceState);
        }
    }


    @Override
    public void onActivityDestroyed(Activity activity) {
        String cellsTag = app.bundle.BundleUtils.getActivityMetaData(activity, "cells-tag");
        logLifecycle("onActivityDestroyed",
                plainParam("activity", activity.getLocalClassName()),
                plainParam("tag", cellsTag));
        // Cleanup runs only when a reaction was stored for this tag and instance.
        if (cellsTag != null && pageReactions.contains(cellsTag, activity)) {
            pageReactions.remove(cellsTag, activity);
            if (activity instanceof androidx.appcompat.app.AppCompatActivity) {
                FragmentCallbacks callbacks = fragmentCallbacks.remove(fragmentKey(cellsTag, activity));
                if (callbacks != null) {
                    // Removes the callbacks from EventBus before detaching them from the fragment
                    // manager, so destroyed pages stop receiving events.
                    callbacks.unregister();
                    ((androidx.appcompat.app.AppCompatActivity) activity).getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(callbacks);
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) { }

    @Override
    public void onActivityResumed(Activity activity) {
        String cellsTag = app.bundle.BundleUtils.getActivityMetaData(activity, "cells-tag");
        logLifecycle("onActivityResumed",
                plainParam("activity", activity.getLocalClassName()),
                plainParam("tag", cellsTag));
        PageReaction reaction = pageReactions.get(cellsTag, activity);
        // Pairs with onActivityStarted, which stops every running reaction. For example, if A is
        // running and B starts, A is stopped; when B resumes, B's reaction is started.
        if (reaction != null && !reaction.isStarted()) {
            reaction.onStart();
        }

        if (webLoader != null) {
            // The loader is notified for every resumed activity, tagged or not.
            webLoader.onResume(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        logLifecycle("onActivitySaveInstanceState",
                plainParam("activity", activity.getLocalClassName()));
        // Saved for every activity, not only tagged ones.
        dispatcher.saveState(outState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        String cellsTag = app.bundle.BundleUtils.getActivityMetaData(activity, "cells-tag");
        logLifecycle("onActivityStarted",
                plainParam("activity", activity.getLocalClassName()),
                plainParam("tag", cellsTag));
        // Stops every started page reaction, including those belonging to other activities, so at
        // most the current page runs after onActivityResumed.
        for (Map.Entry<String, PageReaction> entry : pageReactions.entries()) {
            PageReaction reaction = entry.getValue();
            if(reaction.isStarted()) {
                reaction.onStop();
            }
        }
        // Untagged activities stop the others' reactions but register nothing themselves.
        if (cellsTag == null) return;
        // Global reactions find the started activity under its tag.
        GlobalStore.put(cellsTag, activity);
        PageReaction reaction = pageReactions.get(cellsTag, activity);
        // Covers a tagged activity that has no stored reaction yet, and retries creation; a
        // reaction made in onActivityCreated is reused.
        if (reaction == null) {
            reaction = createPageReaction(activity, cellsTag);
            if (reaction != null) {
                pageReactions.put(cellsTag, activity, reaction);
            }
        }
        for (GlobalReaction global : globalReactions.values()) {
            // Every global reaction is pointed at the activity that started most recently.
            global.setActivity(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) { }

    /**
     * Builder de la clase CellsActivityCallbacks.
     */
    public static class Builder extends BaseBuilder {
        @Override
        public CellsActivityCallbacks build() {
            Logs.check(logSettings != LogSettings.Off.INSTANCE);
            return new CellsActivityCallbacks(this);
        }
    }
}
