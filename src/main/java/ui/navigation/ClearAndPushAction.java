package ui.navigation;

/**
 * Action that starts the target route and finishes every activity of the current task affinity.
 */
class ClearAndPushAction extends ActivityStartAction {

    /**
     * Takes priority over shouldFinish in ActivityStartAction, which then calls finishAffinity.
     */
    @Override
    boolean shouldClearTask() {
        return true;
    }

    @Override
    boolean shouldFinish() {
        return true;
    }
}
