/*
 * Describes one web page request: the path is fixed at construction, while route, options and
 * extras are set afterwards.
 */
package navigation;

import android.os.Bundle;

import app.router.Route;

/**
 * A request to show a web page: its path, and optionally the screen that hosts it (null for the
 * configured web container), options for the page and extras for the screen.
 */
public class WebNavigation {
    private final String path;
    /**
     * Stays null unless setRoute is called; DefaultChannelBuilder.openLink never sets it.
     */
    private Route route;
    private NavigationOptions options;
    /**
     * Starts as an empty Bundle so extras can be added without a set call; setExtras replaces the
     * whole Bundle.
     */
    private Bundle extras = new Bundle();

    public WebNavigation(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public Route getRoute() {
        return route;
    }

    public void setRoute(Route route) {
        this.route = route;
    }

    public NavigationOptions getOptions() {
        return options;
    }

    public void setOptions(NavigationOptions options) {
        this.options = options;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }
}
