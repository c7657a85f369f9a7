/*
 * Navigation action that ignores the activity, message and route, and only calls
 * cleanAllChannels(false) on the controller given at construction.
 */
package ui.navigation;

import android.app.Activity;

import app.message.CellsMessage;
import app.pubsub.PubSubController;
import app.router.Route;

public class ChannelResetAction implements NavigationAction {
	
    private final PubSubController store;
    
    ChannelResetAction(PubSubController store) {
        this.store = store;
    }

    @Override
    public void navigate(Activity activity, CellsMessage message, Route route) {
        this.store.cleanAllChannels(false);
    }
}
