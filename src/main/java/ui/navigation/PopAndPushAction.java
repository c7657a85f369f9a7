package ui.navigation;

/**
 * Action that pops current screen from the navigation stack and pushes a new one to the stack.
 */
class PopAndPushAction extends ActivityStartAction {

	/**
	 * Only the current activity finishes after the new one starts.
	 */
	@Override
	boolean shouldClearTask() {
		return false;
	}

	@Override
	boolean shouldFinish() {
		return true;
	}
}
