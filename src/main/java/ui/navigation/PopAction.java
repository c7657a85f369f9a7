/*
 * Closes the current activity without using the message or route, even when route is null.
 */
package ui.navigation;

import android.app.Activity;

import app.message.CellsMessage;
import app.router.Route;

class PopAction implements NavigationAction {
    
	@Override
	public void navigate(Activity activity, CellsMessage message, Route route) {
		activity.finish();
	}
}
