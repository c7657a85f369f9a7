/*
 * Routes bus events to actions. Resume and back events on this page's channel go to the shared web
 * controller, and actions the controller emits go to the router together with the current
 * activity. All the wiring is set up in setupReactions, and the handlers only delegate.
 */
package com.rensatec.cellscore.web.activity;

import android.app.Activity;

import com.rensatec.cellscore.reactor.PageReaction;

import app.router.Router;

import web.cells.CellsWebController;

import app.message.CellsMessage;

public class WebViewReaction extends PageReaction {
    @Override
    protected void setupReactions() {
        // Notify associated controller
        this.channelForName(this.pageName)
                .on(WebViewActivity.resumeEvent)
                .then()
                .target("component-id-cells-web-controller", CellsWebController.class)
                .run(WebViewReaction::handleResume);

        this.channelForName(this.pageName)
                .on(WebViewActivity.backEvent)
                .then()
                .target("component-id-cells-web-controller", CellsWebController.class)
                .run(WebViewReaction::handleBack);

        // Dispatch selected route
        this.channelForName("component-id-cells-web-controller")
                .on(CellsWebController.webMessageAction)
                .then()
                .target("component-id-cells-dispatcher", Router.class)
                .runWithActivity(this::dispatchAction);
    }

    /**
     * This is the method reference for the resume reaction. The event carries no data, so the call
     * only forwards the resume to the controller.
     */
    private static void handleResume(CellsWebController controller, Void event) {
        controller.sendOnResume();
    }

    private static void handleBack(CellsWebController controller, Void event) {
        controller.sendOnBack();
    }

    /**
     * Protected so a subclass can change how controller messages are routed. By default the
     * message and activity go straight to the router.
     */
    protected void dispatchAction(Activity activity,
                                  Router router,
                                  CellsMessage message) {
        router.navigate(activity, message);
    }
}
