/*
 * Navigates from an activity to a screen described by a CellsMessage, choosing the target Route
 * from the RouteTable and the navigation action from the message's operation. navigateToPath first
 * asks the RouteLoader to turn a path into a page, then builds a message and follows the same
 * navigate step.
 */
package app.router;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import app.config3.RouteLoader;
import app.message.CellsMessage;
import app.message.CellsPage;
import app.pubsub.PubSubController;
import ui.navigation.NavigationActionProvider;

public class Router {
    private static final String TAG = "a";
    private final NavigationActionProvider navigator;
    private final RouteTable routes;
    private final RouteLoader factory;

    public Router(PubSubController pubSubController, RouteTable table, RouteLoader factory) {
        this.routes = table;
        this.navigator = new NavigationActionProvider(pubSubController);
        this.factory = factory;
    }

    // Unknown routes fall back to the web view route.
    private Route findRoute(CellsMessage message) {
        return this.routes.resolveRoute(message.getRoute(), "/webview");
    }

    public void navigateToPath(Activity sourceActivity, String path) {
        CellsPage pageResult = this.factory.getRoute(path);
        // An empty route means the loader has no page for this path, so nothing navigates and only
        // an error is logged.
        if (pageResult.getRoute().isEmpty()) {
            Log.e(TAG, "The router factory doesn't have the route ["+path+"]");
            return;
        }
        CellsMessage message = CellsMessage.create(pageResult.getOperation(), pageResult.getRoute(), new Bundle());
        navigate(sourceActivity, message);
    }

    public void navigate(Activity sourceActivity, CellsMessage message) {
        Route route = findRoute(message);
        navigator.createAction(message.getOperation()).navigate(sourceActivity, message, route);
    }

}
