/*
 * Maps action names to factories that build a new NavigationAction on each request. The two
 * channel actions capture the pub-sub controller passed to the constructor, while the activity
 * actions need no state. Any name without a factory, including null, yields a plain push.
 */
package ui.navigation;

import app.pubsub.PubSubController;

import java.util.HashMap;
import java.util.Map;

public class NavigationActionProvider {
	
    private PubSubController store;
    private Map<String, ActionFactory> factories;
    
    public NavigationActionProvider(PubSubController store) {
    	
        this.store = store;
        this.factories = new HashMap<>();
        
        this.factories.put("clearAndPush", ClearAndPushAction::new);
        this.factories.put("pop", PopAction::new);
        this.factories.put("popAndPush", PopAndPushAction::new);
        // The lambdas defer construction, so each call gets a fresh action bound to this.store.
        this.factories.put("channels", () -> buildChannelsAction());
        this.factories.put("push", PushAction::new);
        this.factories.put("reset-channels", () -> buildResetChannelsAction());
        
    }
    
    private NavigationAction buildChannelsAction() {
        return new SetChannelsAction(this.store);
    }
    
    private NavigationAction buildResetChannelsAction() {
        return new ChannelResetAction(this.store);
    }

    public NavigationAction createAction(String name) {
        final ActionFactory factory = factories.get(name);
        // For example, createAction("replace") finds no factory and returns a new PushAction.
        return factory == null ? new PushAction() : factory.get();
    }
    
    public interface ActionFactory {
        NavigationAction get();
    }
}
