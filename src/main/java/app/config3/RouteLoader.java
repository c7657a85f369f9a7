/*
 * Loads page definitions from JSON assets, keyed by route name and the configured flavor scope,
 * and memoises resolved pages in a map. getRoute checks that map first; on a miss resolveRoute
 * reads the scoped file. When the config flag is on, it merges that file over the unscoped main
 * file, then resolves the page through the global routes map with the configured variables. The
 * global map is read lazily, once, and falls back to an empty map if its asset can't be read.
 */
package app.config3;

import android.content.Context;

import app.config.AppConfig;

import app.network.serialization.PageDeserializer;

import app.message.DataMap;
import app.message.CellsPage;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class RouteLoader {

    private final Context context;

    private final PageDeserializer parser;

    /**
     * Holds resolved pages under scope+route keys and, when merging is on, raw main pages under
     * "main"+route.
     */
    private final Map<String, CellsPage> routeCache;

    private String scope;

    private final Map<String, String> variables;

    private DataMap globalRoutes;

    private boolean cacheEnabled;

    private String buildCacheKey(final String scope_, final String route_) {
        // A null scope counts as "main", and the parts are joined with no separator, e.g. scope
        // "eu" and route "home" give "euhome".
        return (scope_ == null ? "main" : scope_) + route_;
    }

    private void loadGlobalRoutes() {
        // Once set, the map is never reread; a failed read stores an empty DataMap, so the failure
        // is not retried.
        if (globalRoutes != null) return;
        try {
            InputStream stream = context.getAssets().open("routes/common/global.json");

            globalRoutes = parser.readMap(stream);
        } catch (Exception e) {
            globalRoutes = new DataMap();
        }
    }

    private CellsPage loadRouteFile(final String scope_, final String route_) {
        try {
            // A null scope reads from routes/main/, so route "home" with no scope opens
            // routes/main/home.json.
            String folder = scope_ == null ? "main/" : scope_ + "/";
            InputStream stream = context.getAssets().open("routes/" + folder + route_ + ".json");

            return parser.readPage(stream);
        } catch (Exception e) {
            // Any open or parse error yields the shared EMPTY page, which resolveRoute detects by
            // identity.
            return CellsPage.EMPTY;
        }
    }

    private CellsPage resolveRoute(final String key) {
        CellsPage pages = loadRouteFile(scope, key);

        // With merging off, an EMPTY page is returned without global resolution or caching, so the
        // next getRoute reads the file again.
        if (pages == CellsPage.EMPTY && !cacheEnabled) return pages;

        if (cacheEnabled) {
            String k2 = buildCacheKey(null, key);

            CellsPage cached = routeCache.get(k2);
            if (cached == null) {
                // The unscoped main page is read once per route and then served from the cache; it
                // may be EMPTY if the file is absent.
                cached = loadRouteFile(null, key);

                routeCache.put(k2, cached);
            }
            pages = cached.merge(pages);
        }

        loadGlobalRoutes();

        // Global routes and the configured variables shape the final page; how they apply is
        // decided in DataMap.
        CellsPage result = globalRoutes.resolvePage(pages, variables);

        // Stored under the scoped key so the next getRoute for this route skips every asset read.
        routeCache.put(buildCacheKey(scope, key), result);

        return result;
    }

    /**
     * Scope, variables and the merge flag are fetched from the config once, here.
     */
    public RouteLoader(final Context context_, final AppConfig config) {
        this.context = context_;
        this.parser = new PageDeserializer();
        this.routeCache = new HashMap<>();
        this.scope = config.getFlavor();
        this.variables = config.getGlobalConfiguration();

        this.cacheEnabled = config.isEnabled();
    }

    public CellsPage getRoute(String key) {
        String cacheKey = buildCacheKey(scope, key);

        CellsPage result = routeCache.get(cacheKey);
        // Only a miss triggers resolution; a cached page, EMPTY included, is returned as is.
        if (result == null) result = resolveRoute(key);

        return result;
    }
}
