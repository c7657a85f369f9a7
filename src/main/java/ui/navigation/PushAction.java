/*
 * Starts the route's activity and keeps the current one open.
 */
package ui.navigation;

class PushAction extends ActivityStartAction {

	@Override
	boolean shouldClearTask() {
		return false;
	}

	@Override
	boolean shouldFinish() {
		return false;
	}
}
