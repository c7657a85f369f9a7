package app.webview;

import android.app.Application;

import app.config.AppConfig;
import app.featureflags.FeatureFlagManager;
import app.interceptor.Interceptor;
import app.plugin3.PluginBase;
import reactions.ReactionRegistry;
import app.router.Route;
import app.router.RouteTable;
import com.rensatec.cellscore.web.activity.WebViewActivity;
import cells.logging.LogPrinter;
import cells.logging.LogSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Builder superclass para la construcción de la clase CellsActivityCallbacks.
 * <p>
 * Los builders derivados deben completar su implementación del método
 * {@code build()}.
 * </p>
 */
public class BaseBuilder {

    /**
     * Package-private fields are read straight by the CellsActivityCallbacks constructor.
     * Defaults: web enabled, logging off, only the /webview route, no interceptors.
     */
    Application application;
    RouteTable routeTable = new RouteTable(new HashMap<>(Collections.singletonMap("/webview", new Route(WebViewActivity.class))));
    /**
     * Left null unless set; the constructor then uses a new empty registry.
     */
    ReactionRegistry reactionStore;
    LogPrinter logPrinter;


    LogSettings logSettings = LogSettings.Off.INSTANCE;

    List<PluginBase> plugins = new ArrayList<>();
    boolean webEnabled = true;
    FeatureFlagManager featureFlags = new FeatureFlagManager();
    List<Interceptor> interceptors = new ArrayList<>();
    boolean disableInterceptors;

    app.bridge3.ProviderRegistry webProviders = new app.bridge3.ProviderRegistry();
    app.bridge.ProviderRegistry providers = new app.bridge.ProviderRegistry();
    WebViewBuilder webViewBuilder = new WebViewBuilder();
    app.config.AppConfig appConfig = new AppConfig();

    boolean deactivatePageOnStop;

    public BaseBuilder() {

    }


    public BaseBuilder application(Application application) {
        this.application = application;
        return this;
    }

    public CellsActivityCallbacks build() {
        // The base builder cannot build; throwing null raises NullPointerException, so a subclass
        // must override.
        throw null;
    }

    @Deprecated
    public BaseBuilder setDarkMode(boolean darkMode) {
        // True turns on all logging and false turns it off, despite the method name.
        logSettings = darkMode ? LogSettings.All.INSTANCE : LogSettings.Off.INSTANCE;
        return this;
    }

    public BaseBuilder setWebId(String webId) {
        // The web id is stored as the config flavor with caching enabled; the WebViewBuilder's
        // webId is not touched.
        setCacheOptions(webId, true);
        return this;
    }

    /**
     * Define el flavor desde el cual se obtendrá la configuración web para el WebView
     * y si está habilitado.
     *
     * @param flavor nombre del flavor configurado en el archivo.
     * @return instancia del builder para encadenamiento.
     */
    public BaseBuilder setCacheOptions(String flavor, boolean enabled) {
        this.appConfig.setFlavor(flavor);
        this.appConfig.setEnabled(enabled);
        return this;
    }

    public BaseBuilder setWebConfig(app.bridge3.ProviderRegistry registry) {
        this.webProviders = registry;
        return this;
    }


    public BaseBuilder setReactionStore(ReactionRegistry store) {
        this.reactionStore = store;
        return this;
    }


    public BaseBuilder setWebViewBuilder(WebViewBuilder builder) {
        this.webViewBuilder = builder;
        return this;
    }

}
