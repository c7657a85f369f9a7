/*
 * Keeps a private copy of a key-to-Route map and looks routes up by key, falling back to a second
 * key when the first is absent.
 */
package app.router;

import java.util.HashMap;

public class RouteTable {
    private HashMap<String, Route> routes = new HashMap<>();

    public RouteTable(HashMap<String, Route> routes) {
        this.routes.putAll(routes);
    }

    private Route findRoute(String routeKey) {
        return this.routes.get(routeKey);
    }

    public Route resolveRoute(String primary, String defaultRoute) {
        Route route = findRoute(primary);
        if (route == null) {
            route = findRoute(defaultRoute);
        }
        return route;
    }
}
