/*
 * One navigation step performed on an activity for a message and a route.
 */
package ui.navigation;

import android.app.Activity;

import app.message.CellsMessage;
import app.router.Route;

public interface NavigationAction {
	
	void navigate(Activity activity, CellsMessage message, Route route);
}
