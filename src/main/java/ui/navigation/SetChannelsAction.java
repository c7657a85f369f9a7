/*
 * Copies each channel message carried by the navigation message into the pub-sub controller by
 * channel name, ignoring the activity and route.
 */
package ui.navigation;

import android.app.Activity;

import app.component.ChannelMessage;
import app.message.CellsMessage;
import app.pubsub.PubSubController;
import app.router.Route;

class SetChannelsAction implements NavigationAction {
	
    private final PubSubController store;

    SetChannelsAction(PubSubController store) {
        this.store = store;
    }
    
    @Override
    public void navigate(Activity activity, CellsMessage message, Route route) {
        // Applied in list order, so a later message with the same channel name is set after an
        // earlier one.
        for (ChannelMessage channelMessage : message.getChannelMessages()) {
            store.setChannelValue(channelMessage.getChannelName(), channelMessage.getValues());
        }
    }
}
